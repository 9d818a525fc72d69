/*
 * Runs one of three jobs selected by kind, with its inputs kept untyped in first, second and
 * third. Kind 0 looks up a named transport backend, lets it decorate an event record and hands a
 * DispatchTask to the scheduler's guard. Kind 1 runs a background call and posts its value through
 * a Handler. Kind 2 fills a SystemInfo for a log request and sends it. The no-argument constructor
 * leaves all three inputs null, so they must be assigned before run.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.LocaleList;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

public final class DispatchTask4 implements Runnable {
    public final byte kind;
    public Object first;
    public Object second;
    public Object third;

    public DispatchTask4(EventScheduler dispatcher, EventTarget event, TransportEvent payload) {
        this.kind = 0;
        this.first = dispatcher;
        this.second = event;
        this.third = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final EventScheduler dispatcher = (EventScheduler) this.first;
                final EventTarget event = (EventTarget) this.second;
                final String backend = event.backendName;
                final TransportEvent payload = (TransportEvent) this.third;
                final Logger logger = EventScheduler.LOGGER;
                try {
                    // A backend that is not registered is logged, and the event goes no further.
                    // Exceptions from the lookup, decoration or scheduling are logged and end the
                    // task without being rethrown.
                    final TransportBackend transport = dispatcher.backends.create(backend);
                    if (transport == null) {
                        final String msg = "Transport backend '" + backend + "' is not registered";
                        logger.warning(msg);
                        new IllegalArgumentException(msg);
                    } else {
                        final TransportEvent encoded = transport.decorate(payload);
                        final DispatchTask dispatchTask = new DispatchTask(dispatcher, event, encoded, (byte) 6);
                        dispatcher.guard.runGuarded(dispatchTask);
                    }
                } catch (final Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                break;
            case 1:
                final BackgroundCall backgroundTask = (BackgroundCall) this.first;
                // value stays null when the call throws, so the listener receives null for a
                // failure as well as for a null result.
                Object value = null;
                try {
                    value = backgroundTask.call();
                } catch (final Exception ex) {}
                final ValueConsumer completeListener = (ValueConsumer) this.second;
                ((Handler) this.third).post(new PostedResult(completeListener, value, (byte) 8));
                break;
            default:
                final UsageLogger henvyReporter = (UsageLogger) this.first;
                final LogRecord request = (LogRecord) this.second;
                final String appVersion = (String) this.third;
                final EventStage constructionStage = EventStage.INPUT_IMAGE_CONSTRUCTION;
                ((DispatchTask) request.details).secondary = constructionStage;
                final ModelInfo inputBytes = (ModelInfo) ((DispatchTask) request.details).primary;
                String releaseChannel;
                // A missing ModelInfo, or a null or empty sdkVersion, is reported as "NA".
                if (inputBytes == null) {
                    releaseChannel = "NA";
                }
                else {
                    releaseChannel = inputBytes.sdkVersion;
                    final int marker = EmptyChecks.INIT;
                    if (releaseChannel == null || releaseChannel.isEmpty()) {
                        releaseChannel = "NA";
                    }
                }
                final SystemInfo transportContext = new SystemInfo();
                transportContext.appName = henvyReporter.appName;
                transportContext.appBuild = henvyReporter.appBuild;
                ImmutableCertList languages;
                // The device language tags are collected once and shared by all loggers.
                synchronized (UsageLogger.class) {
                    languages = UsageLogger.cachedLanguages;
                    if (languages == null) {
                        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
                        LocaleListHolder holder = new LocaleListHolder(new PlatformLocales(locales));
                        // The tag array starts with 4 slots and grows by half plus one, so 4
                        // becomes 7 and then 11. If that is still short, it is sized from twice
                        // the highest bit of count, and an overflow to a negative size is clamped
                        // to Integer.MAX_VALUE. Example: a fifth locale needs 5 slots, and 4 + 2 +
                        // 1 gives 7.
                        Object[] tags = new Object[4];
                        int index = 0;
                        int count = 0;
                        while (index < holder.impl.locales.size()) {
                            Locale locale = holder.impl.locales.get(index);
                            LocaleRule rule = LocaleDefaults.INSTANCE;
                            String tag = locale.toLanguageTag();
                            int needed = count + 1;
                            int length = tags.length;
                            if (length < needed) {
                                int grown = length + (length >> 1) + 1;
                                if (grown < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    grown = highestOneBit + highestOneBit;
                                }
                                if (grown < 0) {
                                    grown = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, grown);
                            }
                            tags[count] = tag;
                            index++;
                            count = needed;
                        }
                        ListCursor emptyCursor = ListBase.EMPTY_CURSOR;
                        // With no locales, the shared EMPTY list is cached instead of a new list.
                        if (count == 0) {
                            languages = ImmutableCertList.EMPTY;
                        } else {
                            languages = new ImmutableCertList(tags, count);
                        }
                        UsageLogger.cachedLanguages = languages;
                    }
                }
                transportContext.languages = languages;
                transportContext.thickClient = true;
                transportContext.sdkVersion = releaseChannel;
                transportContext.appVersion = appVersion;
                // The instance id comes from the id task when it has succeeded, and otherwise from
                // the instanceIds provider's current id.
                transportContext.instanceId = (henvyReporter.idTask.isSuccessful() ? (String) henvyReporter.idTask.getResult() : henvyReporter.instanceIds.currentId());
                transportContext.logSource = 10;
                transportContext.versionLevel = henvyReporter.versionLevel;
                request.systemInfo = transportContext;
                henvyReporter.transport.send(request);
                break;
        }
    }

    public DispatchTask4() {
        this.kind = 1;
    }

    public DispatchTask4(UsageLogger henvyReporter, LogRecord applyConstruction, String appVersionCode) {
        this.kind = 2;
        this.first = henvyReporter;
        this.second = applyConstruction;
        this.third = appVersionCode;
    }
}
