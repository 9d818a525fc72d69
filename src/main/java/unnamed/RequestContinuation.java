/*
 * Carries the state of a suspended runCoroutineRequest call; when resumed through invokeStep, it
 * records the result and calls runCoroutineRequest again, passing itself.
 */
package unnamed;

public final class RequestContinuation extends ResettableHolder {

    public final RequestRunner owner2;
    public String label;
    public long timestamp;
    public RequestMode mode;
    public int index;
    public int flags;
    public RequestState state;
    public Object value;


    public RequestContinuation(RequestRunner completion, ResettableHolder holder) {
        super(holder);
        owner2 = completion;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // value and the top bit of flags are set before the call, so runCoroutineRequest finds
        // them on this object.
        this.value = result;
        this.flags |= Integer.MIN_VALUE;
        return owner2.runCoroutineRequest(null, 0, 0L, null, null, this);
    }


}
