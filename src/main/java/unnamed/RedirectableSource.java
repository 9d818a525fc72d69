/*
 * A mediator whose source can be switched (lib, CameraX RedirectableLiveData).
 */
package unnamed;

public class RedirectableSource extends SourceMediator {
}
