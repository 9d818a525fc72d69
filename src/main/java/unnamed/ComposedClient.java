/*
 * A client built by the logging transport's dagger factory (lib): its clock, component holder,
 * entries and context.
 */
package unnamed;

public final class ComposedClient {
    public final TransportClock clock;
    public final ComponentHolder components;
    public final EntryDefaults entries;
    public final ClientContext context;

    public ComposedClient(TransportClock clock, ComponentHolder components, EntryDefaults entries, ClientContext context) {
        this.clock = clock;
        this.components = components;
        this.entries = entries;
        this.context = context;
    }
}
