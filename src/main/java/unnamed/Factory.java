package unnamed;

/** One protobuf tag value of an encoder field descriptor. */
public final class Factory {
    public final int tag;

    public Factory(int tag) {
        this.tag = tag;
    }
}
