/*
 * Keys of context elements and creation extras: KEY finds a coroutine's job, MODEL_KEY names the
 * key a view model is stored under.
 */
package unnamed;

public final class JobKey {
    public static final JobKey KEY = new JobKey("Job");
    public static final JobKey MODEL_KEY = new JobKey("ViewModelKey");
    public final String name;

    public JobKey(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
