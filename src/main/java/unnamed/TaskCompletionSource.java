package unnamed;

/** The completing side of a play-services task (TaskCompletionSource). */
public class TaskCompletionSource {
    public final TaskSource taskSource = new TaskSource();

    public void onError(Exception error) {
        taskSource.fail(error);
    }
}
