package unnamed;

/** Loads a resource on a background thread and reports to its callback (emoji2's metadata loader). */
public interface BackgroundLoader {
    void initialize(InitCallback callback);
}
