/*
 * Guards parallelism levels: values of 1 or more pass, while 0 or -3 fail with the value named in
 * the message.
 */
package unnamed;

public abstract class ParallelismChecks {
  public static final void checkParallelism(int value) {
    if (value >= 1) {
      return;
    }

    ErrorReporter.report(Exceptions.prefixed(value,
        "Expected positive parallelism level, but got "));
  }
}
