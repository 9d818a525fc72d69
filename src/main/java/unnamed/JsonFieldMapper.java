/*
 * Function object whose kind selects one of three transforms over a captured JSONObject. Kind 0
 * reads a field and normalizes it as a Bluetooth address, kind 1 rebuilds a path from a regex
 * match, and any other kind returns the field's string value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public final class JsonFieldMapper implements CallbackFunction {
    public final byte kind;
    public final JSONObject json;

    @Override
    public final Object invoke(Object o) {
        byte kind = this.kind;
        JSONObject object = this.json;
        int one = 1;
        switch (kind) {
            case 0: {
                String key = (String) o;
                key.getClass();
                // optString returns an empty string for a missing key, so the chain never sees
                // null. Locale.ROOT keeps upper-casing independent of the device language.
                String upperCase = StringUtils.trim(object.optString(key)).toString().toUpperCase(Locale.ROOT);
                upperCase.getClass();
                // An optional BLUETOOTH: prefix is dropped and the rest trimmed again. For
                // example, "bluetooth: aa-bb" becomes AA-BB and then AA:BB after the dash
                // replacement.
                if (StringUtils.startsWith(upperCase, "BLUETOOTH:")) {
                    String prefix = "BLUETOOTH:";
                    int length = prefix.length();
                    upperCase = upperCase.substring(length);
                    upperCase.getClass();
                }
                String trimmed = StringUtils.trim(upperCase).toString();
                trimmed.getClass();
                upperCase = trimmed.replace('-', ':');
                // When the pattern matches, the string is cut into 2-character chunks from the
                // start and joined with colons. For example, AABBCCDDEEFF becomes
                // AA:BB:CC:DD:EE:FF.
                if (PosHardwareBridge.MAC_ADDRESS_PATTERN.matches(upperCase)) {
                    // Regroup the characters into colon-separated pairs
                    int length = upperCase.length();
                    int halfLength = length / 2;
                    int remainder = 0;
                    // The capacity is length/2 rounded up: 12 characters give 6 chunks and 13 give
                    // 7.
                    if (length % 2 != 0) {
                        remainder = one;
                    }
                    ArrayList arrayList = new ArrayList(halfLength + remainder);
                    int i = 0;
                    while (i >= 0 && i < length) {
                        int chunkEnd = i + 2;
                        // The end index is clamped to length, so an odd length leaves a final
                        // 1-character chunk; the chunkEnd < 0 test covers int overflow.
                        if (chunkEnd < 0 || chunkEnd > length) {
                            chunkEnd = length;
                        }
                        CharSequence subSequence = upperCase.subSequence(i, chunkEnd);
                        subSequence.getClass();
                        arrayList.add(subSequence.toString());
                        i = chunkEnd;
                    }
                    upperCase = CollectionUtils.joinToString(arrayList, ":", null, null, null, 62);
                }
                return upperCase;
            }
            case 1: {
                // Group 1 is the path segment and group 2 is passed to OrderSyncUtils.resolve.
                // Only the name given to resolve is remapped, while the path keeps the raw group
                // 1; for example, register-shifts yields "/register-shifts/" plus resolve(json,
                // "register_shifts", group 2).
                RegexMatch match = (RegexMatch) o;
                match.getClass();
                MatchGroupList matchGroupList = (MatchGroupList) match.groupValues();
                int nameGroup = 1;
                int index = nameGroup;
                String resourceName = (String) matchGroupList.get(index);
                if (Objects2.areEqual(resourceName, "register-shifts")) {
                    resourceName = "register_shifts";
                } else if (Objects2.areEqual(resourceName, "seasonal-prices")) {
                    resourceName = "seasonalPrices";
                } else {
                    resourceName = (String) ((MatchGroupList) match.groupValues()).get(index);
                }
                return "/" + ((MatchGroupList) match.groupValues()).get(nameGroup) + "/"
                        + OrderSyncUtils.resolve(object, resourceName, ((MatchGroupList) match.groupValues()).get(2));
            }
            default: {
                // A missing key comes back as an empty string, not null.
                String key = (String) o;
                key.getClass();
                String optString = object.optString(key);
                optString.getClass();
                return optString;
            }
        }
    }

    public JsonFieldMapper(JSONObject json, byte kind) {
        this.kind = kind;
        this.json = json;
    }
}
