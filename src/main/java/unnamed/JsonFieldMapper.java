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
                    String str = "BLUETOOTH:";
                    int length = str.length();
                    upperCase = upperCase.substring(length);
                    upperCase.getClass();
                }
                String obj = StringUtils.trim(upperCase).toString();
                obj.getClass();
                upperCase = obj.replace('-', ':');
                // When the pattern matches, the string is cut into 2-character chunks from the
                // start and joined with colons. For example, AABBCCDDEEFF becomes
                // AA:BB:CC:DD:EE:FF.
                if (PosHardwareBridge.MAC_ADDRESS_PATTERN.matches(upperCase)) {
                    // Regroup the characters into colon-separated pairs
                    int length = upperCase.length();
                    int length2 = length / 2;
                    int remainder = 0;
                    // The capacity is length/2 rounded up: 12 characters give 6 chunks and 13 give
                    // 7.
                    if (length % 2 != 0) {
                        remainder = one;
                    }
                    ArrayList arrayList = new ArrayList(length2 + remainder);
                    int i = 0;
                    while (i >= 0 && i < length) {
                        int i2 = i + 2;
                        // The end index is clamped to length, so an odd length leaves a final
                        // 1-character chunk; the i2 < 0 test covers int overflow.
                        if (i2 < 0 || i2 > length) {
                            i2 = length;
                        }
                        CharSequence subSequence = upperCase.subSequence(i, i2);
                        subSequence.getClass();
                        arrayList.add(subSequence.toString());
                        i = i2;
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
                String str = (String) matchGroupList.get(index);
                if (Objects2.areEqual(str, "register-shifts")) {
                    str = "register_shifts";
                } else if (Objects2.areEqual(str, "seasonal-prices")) {
                    str = "seasonalPrices";
                } else {
                    str = (String) ((MatchGroupList) match.groupValues()).get(index);
                }
                return "/" + ((MatchGroupList) match.groupValues()).get(nameGroup) + "/"
                        + OrderSyncUtils.resolve(object, str, ((MatchGroupList) match.groupValues()).get(2));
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

    public JsonFieldMapper(JSONObject jSONObject, byte b) {
        this.kind = b;
        this.json = jSONObject;
    }
}
