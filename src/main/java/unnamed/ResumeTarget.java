/*
 * What a completed job resumes: it receives the job and the value to resume with.
 */
package unnamed;

public interface ResumeTarget {
    void resume(AbstractNode job, Object value);
}
