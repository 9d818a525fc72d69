package unnamed;

import com.google.android.gms.common.api.Status;

/** A failed play-services call with its Status (ApiException). */
public class ApiStatusException extends Exception {
    public final Status status;

    public ApiStatusException(Status status) {
        super(status.statusCode + ": ");
        this.status = status;
    }
}
