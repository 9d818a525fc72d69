/*
 * Placeholder keys (OkType, ArrayChecks, ClientFeatures, TypeNN) and encoders (CodecNN) of
 * MultiModeHelper.registerEncoders, a logging-proto encoder table of a bundled library. A key is
 * only a class; an encoder is a singleton shaped like the ThrowingHandler family: accept throws
 * what Exceptions.wrap builds from its first argument.
 */
package unnamed;

/**
 * Abstract and stateless, so it is never made directly; each CodecNN below extends it and adds
 * only a static INSTANCE, so every codec shares this same accept.
 */
abstract class PlaceholderEncoder implements ThrowingBiConsumer {
    /**
     * Final, so no subclass can replace the throwing body with a different one.
     */
    @Override
    public final void accept(Object obj, Object obj2) {
        // The second argument is never read, and the method never returns normally: it throws
        // whatever Exceptions.wrap(obj) returns, and if that were null Java would throw a
        // NullPointerException instead.
        throw Exceptions.wrap(obj);
    }
}

/**
 * Top-level classes without public are package-private, so only code in package unnamed can name
 * these keys; each is final with just the default constructor and no fields, so two keys differ
 * only by their Class.
 */
final class OkType {}
final class ArrayChecks {}
final class ClientFeatures {}
/**
 * Key numbers skip values, for example 03 and 04 before Type05 and 19 to 21 before Type22, so a
 * number in the sequence cannot be assumed to have a class.
 */
final class Type02 {}
final class Type05 {}
final class Type06 {}
final class Type07 {}
final class Type08 {}
final class Type09 {}
final class Type10 {}
final class Type11 {}
final class Type12 {}
final class Type13 {}
final class Type14 {}
final class Type15 {}
final class Type16 {}
final class Type17 {}
final class Type18 {}
final class Type22 {}
final class Type24 {}
final class Type25 {}
final class Type26 {}
final class Type27 {}
final class Type29 {}
final class Type30 {}
final class Type31 {}
final class Type33 {}
final class Type34 {}
final class Type35 {}
final class Type36 {}
final class Type37 {}
final class Type38 {}
final class Type39 {}
final class Type40 {}
final class Type41 {}
final class Type44 {}
final class Type45 {}
final class Type46 {}
final class Type47 {}
final class Type49 {}
final class Type51 {}
final class Type52 {}
final class Type53 {}
final class Type54 {}
final class Type55 {}
final class Type56 {}
final class Type58 {}
final class Type59 {}
final class Type60 {}
final class Type62 {}
final class Type64 {}
final class Type65 {}
final class Type67 {}
final class Type68 {}
final class Type69 {}
final class Type70 {}
final class Type71 {}
final class Type72 {}
final class Type74 {}
final class Type75 {}
final class Type76 {}
final class Type77 {}
final class Type78 {}
final class Type80 {}
final class Type81 {}
final class Type82 {}
final class Type83 {}
final class Type85 {}
final class Type87 {}
final class Type88 {}
final class Type89 {}
final class Type90 {}
final class Type91 {}
final class Type93 {}
final class Type94 {}
final class Type95 {}
final class Type96 {}
final class Type97 {}
final class Type98 {}
final class Type99 {}
final class Type100 {}
final class Type101 {}
final class Type102 {}
final class Type103 {}
final class Type104 {}
final class Type105 {}
final class Type106 {}
final class Type107 {}
final class Type108 {}
final class Type109 {}
final class Type110 {}
final class Type112 {}
final class Type115 {}
final class Type117 {}
final class Type118 {}
final class Type120 {}
final class Type121 {}
final class Type122 {}
final class Type124 {}
final class Type125 {}
final class Type126 {}
final class Type128 {}
final class Type129 {}
final class Type131 {}
final class Type132 {}
final class Type133 {}
final class Type134 {}
final class Type135 {}
final class Type136 {}
final class Type137 {}
final class Type139 {}
/**
 * The lines from OkType to here declare 112 key classes, while the codecs below number 105, so the
 * two lists cannot pair off one to one by position.
 */
final class Type140 {}

/**
 * INSTANCE is static final, so it is created once, when Codec01 is first initialized, and JVM
 * class initialization makes every thread see that same object.
 */
final class Codec01 extends PlaceholderEncoder { static final Codec01 INSTANCE = new Codec01(); }
/**
 * The implicit constructor is package-private, so code in unnamed could still make more Codec02
 * objects; INSTANCE is the one shared copy.
 */
final class Codec02 extends PlaceholderEncoder { static final Codec02 INSTANCE = new Codec02(); }
final class Codec03 extends PlaceholderEncoder { static final Codec03 INSTANCE = new Codec03(); }
final class Codec04 extends PlaceholderEncoder { static final Codec04 INSTANCE = new Codec04(); }
final class Codec05 extends PlaceholderEncoder { static final Codec05 INSTANCE = new Codec05(); }
final class Codec06 extends PlaceholderEncoder { static final Codec06 INSTANCE = new Codec06(); }
final class Codec07 extends PlaceholderEncoder { static final Codec07 INSTANCE = new Codec07(); }
/**
 * Codec numbers skip too, for example 08 before Codec09, 11 before Codec12 and 21 to 23 before
 * Codec24.
 */
final class Codec09 extends PlaceholderEncoder { static final Codec09 INSTANCE = new Codec09(); }
final class Codec10 extends PlaceholderEncoder { static final Codec10 INSTANCE = new Codec10(); }
final class Codec12 extends PlaceholderEncoder { static final Codec12 INSTANCE = new Codec12(); }
final class Codec13 extends PlaceholderEncoder { static final Codec13 INSTANCE = new Codec13(); }
final class Codec14 extends PlaceholderEncoder { static final Codec14 INSTANCE = new Codec14(); }
final class Codec15 extends PlaceholderEncoder { static final Codec15 INSTANCE = new Codec15(); }
final class Codec17 extends PlaceholderEncoder { static final Codec17 INSTANCE = new Codec17(); }
final class Codec18 extends PlaceholderEncoder { static final Codec18 INSTANCE = new Codec18(); }
final class Codec19 extends PlaceholderEncoder { static final Codec19 INSTANCE = new Codec19(); }
final class Codec20 extends PlaceholderEncoder { static final Codec20 INSTANCE = new Codec20(); }
final class Codec24 extends PlaceholderEncoder { static final Codec24 INSTANCE = new Codec24(); }
final class Codec25 extends PlaceholderEncoder { static final Codec25 INSTANCE = new Codec25(); }
final class Codec26 extends PlaceholderEncoder { static final Codec26 INSTANCE = new Codec26(); }
final class Codec27 extends PlaceholderEncoder { static final Codec27 INSTANCE = new Codec27(); }
final class Codec28 extends PlaceholderEncoder { static final Codec28 INSTANCE = new Codec28(); }
final class Codec29 extends PlaceholderEncoder { static final Codec29 INSTANCE = new Codec29(); }
final class Codec31 extends PlaceholderEncoder { static final Codec31 INSTANCE = new Codec31(); }
final class Codec33 extends PlaceholderEncoder { static final Codec33 INSTANCE = new Codec33(); }
final class Codec34 extends PlaceholderEncoder { static final Codec34 INSTANCE = new Codec34(); }
final class Codec35 extends PlaceholderEncoder { static final Codec35 INSTANCE = new Codec35(); }
final class Codec36 extends PlaceholderEncoder { static final Codec36 INSTANCE = new Codec36(); }
final class Codec37 extends PlaceholderEncoder { static final Codec37 INSTANCE = new Codec37(); }
final class Codec38 extends PlaceholderEncoder { static final Codec38 INSTANCE = new Codec38(); }
final class Codec39 extends PlaceholderEncoder { static final Codec39 INSTANCE = new Codec39(); }
final class Codec40 extends PlaceholderEncoder { static final Codec40 INSTANCE = new Codec40(); }
final class Codec42 extends PlaceholderEncoder { static final Codec42 INSTANCE = new Codec42(); }
final class Codec43 extends PlaceholderEncoder { static final Codec43 INSTANCE = new Codec43(); }
final class Codec45 extends PlaceholderEncoder { static final Codec45 INSTANCE = new Codec45(); }
final class Codec47 extends PlaceholderEncoder { static final Codec47 INSTANCE = new Codec47(); }
final class Codec52 extends PlaceholderEncoder { static final Codec52 INSTANCE = new Codec52(); }
final class Codec53 extends PlaceholderEncoder { static final Codec53 INSTANCE = new Codec53(); }
final class Codec54 extends PlaceholderEncoder { static final Codec54 INSTANCE = new Codec54(); }
final class Codec55 extends PlaceholderEncoder { static final Codec55 INSTANCE = new Codec55(); }
final class Codec57 extends PlaceholderEncoder { static final Codec57 INSTANCE = new Codec57(); }
final class Codec60 extends PlaceholderEncoder { static final Codec60 INSTANCE = new Codec60(); }
final class Codec62 extends PlaceholderEncoder { static final Codec62 INSTANCE = new Codec62(); }
final class Codec63 extends PlaceholderEncoder { static final Codec63 INSTANCE = new Codec63(); }
final class Codec64 extends PlaceholderEncoder { static final Codec64 INSTANCE = new Codec64(); }
final class Codec65 extends PlaceholderEncoder { static final Codec65 INSTANCE = new Codec65(); }
final class Codec66 extends PlaceholderEncoder { static final Codec66 INSTANCE = new Codec66(); }
final class Codec67 extends PlaceholderEncoder { static final Codec67 INSTANCE = new Codec67(); }
final class Codec68 extends PlaceholderEncoder { static final Codec68 INSTANCE = new Codec68(); }
final class Codec69 extends PlaceholderEncoder { static final Codec69 INSTANCE = new Codec69(); }
final class Codec70 extends PlaceholderEncoder { static final Codec70 INSTANCE = new Codec70(); }
final class Codec73 extends PlaceholderEncoder { static final Codec73 INSTANCE = new Codec73(); }
final class Codec74 extends PlaceholderEncoder { static final Codec74 INSTANCE = new Codec74(); }
final class Codec75 extends PlaceholderEncoder { static final Codec75 INSTANCE = new Codec75(); }
final class Codec76 extends PlaceholderEncoder { static final Codec76 INSTANCE = new Codec76(); }
final class Codec78 extends PlaceholderEncoder { static final Codec78 INSTANCE = new Codec78(); }
final class Codec79 extends PlaceholderEncoder { static final Codec79 INSTANCE = new Codec79(); }
final class Codec80 extends PlaceholderEncoder { static final Codec80 INSTANCE = new Codec80(); }
final class Codec81 extends PlaceholderEncoder { static final Codec81 INSTANCE = new Codec81(); }
final class Codec83 extends PlaceholderEncoder { static final Codec83 INSTANCE = new Codec83(); }
final class Codec84 extends PlaceholderEncoder { static final Codec84 INSTANCE = new Codec84(); }
final class Codec85 extends PlaceholderEncoder { static final Codec85 INSTANCE = new Codec85(); }
final class Codec87 extends PlaceholderEncoder { static final Codec87 INSTANCE = new Codec87(); }
final class Codec88 extends PlaceholderEncoder { static final Codec88 INSTANCE = new Codec88(); }
final class Codec89 extends PlaceholderEncoder { static final Codec89 INSTANCE = new Codec89(); }
final class Codec90 extends PlaceholderEncoder { static final Codec90 INSTANCE = new Codec90(); }
final class Codec91 extends PlaceholderEncoder { static final Codec91 INSTANCE = new Codec91(); }
final class Codec92 extends PlaceholderEncoder { static final Codec92 INSTANCE = new Codec92(); }
final class Codec93 extends PlaceholderEncoder { static final Codec93 INSTANCE = new Codec93(); }
final class Codec94 extends PlaceholderEncoder { static final Codec94 INSTANCE = new Codec94(); }
final class Codec95 extends PlaceholderEncoder { static final Codec95 INSTANCE = new Codec95(); }
final class Codec96 extends PlaceholderEncoder { static final Codec96 INSTANCE = new Codec96(); }
final class Codec97 extends PlaceholderEncoder { static final Codec97 INSTANCE = new Codec97(); }
final class Codec98 extends PlaceholderEncoder { static final Codec98 INSTANCE = new Codec98(); }
final class Codec101 extends PlaceholderEncoder { static final Codec101 INSTANCE = new Codec101(); }
final class Codec102 extends PlaceholderEncoder { static final Codec102 INSTANCE = new Codec102(); }
final class Codec103 extends PlaceholderEncoder { static final Codec103 INSTANCE = new Codec103(); }
final class Codec106 extends PlaceholderEncoder { static final Codec106 INSTANCE = new Codec106(); }
final class Codec108 extends PlaceholderEncoder { static final Codec108 INSTANCE = new Codec108(); }
final class Codec109 extends PlaceholderEncoder { static final Codec109 INSTANCE = new Codec109(); }
final class Codec110 extends PlaceholderEncoder { static final Codec110 INSTANCE = new Codec110(); }
final class Codec111 extends PlaceholderEncoder { static final Codec111 INSTANCE = new Codec111(); }
final class Codec113 extends PlaceholderEncoder { static final Codec113 INSTANCE = new Codec113(); }
final class Codec114 extends PlaceholderEncoder { static final Codec114 INSTANCE = new Codec114(); }
final class Codec115 extends PlaceholderEncoder { static final Codec115 INSTANCE = new Codec115(); }
final class Codec116 extends PlaceholderEncoder { static final Codec116 INSTANCE = new Codec116(); }
final class Codec117 extends PlaceholderEncoder { static final Codec117 INSTANCE = new Codec117(); }
final class Codec118 extends PlaceholderEncoder { static final Codec118 INSTANCE = new Codec118(); }
final class Codec119 extends PlaceholderEncoder { static final Codec119 INSTANCE = new Codec119(); }
final class Codec121 extends PlaceholderEncoder { static final Codec121 INSTANCE = new Codec121(); }
final class Codec123 extends PlaceholderEncoder { static final Codec123 INSTANCE = new Codec123(); }
final class Codec124 extends PlaceholderEncoder { static final Codec124 INSTANCE = new Codec124(); }
final class Codec125 extends PlaceholderEncoder { static final Codec125 INSTANCE = new Codec125(); }
final class Codec126 extends PlaceholderEncoder { static final Codec126 INSTANCE = new Codec126(); }
final class Codec127 extends PlaceholderEncoder { static final Codec127 INSTANCE = new Codec127(); }
final class Codec128 extends PlaceholderEncoder { static final Codec128 INSTANCE = new Codec128(); }
final class Codec130 extends PlaceholderEncoder { static final Codec130 INSTANCE = new Codec130(); }
final class Codec131 extends PlaceholderEncoder { static final Codec131 INSTANCE = new Codec131(); }
final class Codec132 extends PlaceholderEncoder { static final Codec132 INSTANCE = new Codec132(); }
final class Codec133 extends PlaceholderEncoder { static final Codec133 INSTANCE = new Codec133(); }
final class Codec134 extends PlaceholderEncoder { static final Codec134 INSTANCE = new Codec134(); }
final class Codec136 extends PlaceholderEncoder { static final Codec136 INSTANCE = new Codec136(); }
final class Codec137 extends PlaceholderEncoder { static final Codec137 INSTANCE = new Codec137(); }
final class Codec140 extends PlaceholderEncoder { static final Codec140 INSTANCE = new Codec140(); }
/**
 * Like each codec above, this class is final and cannot be extended; any call to accept on its
 * INSTANCE throws in the way PlaceholderEncoder defines.
 */
final class Codec141 extends PlaceholderEncoder { static final Codec141 INSTANCE = new Codec141(); }
