package unnamed;

import com.google.android.gms.common.api.Status;

/** A failed play-services call the user can resolve through the Status's intent (ResolvableApiException). */
public class ResolutionErrorStatus extends ApiStatusException {
    public ResolutionErrorStatus(Status status) {
        super(status);
    }
}
