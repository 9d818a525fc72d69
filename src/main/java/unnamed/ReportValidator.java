/*
 * Validates an uploaded report by its filename, declared content type and leading bytes, and
 * returns the normalized content type when every check passes. Each failure reports a message
 * through ErrorReporter and returns null. The checks run in a fixed order, so the first rule that
 * fails decides the message.
 */
package unnamed;

import java.util.Locale;
import java.util.Map;

public abstract class ReportValidator {
  public static final Map extensionsByMimeType;

  public static String validateReport(byte[] data, String filename, String reporterToken) {
    filename.getClass();

    if (StringUtils.isBlank(filename)) {
      ErrorReporter.report(
      "Invalid report filename.");
      return null;
    } 
    if (filename.length() > 160) {
      ErrorReporter.report(
      "Invalid report filename.");
      return null;
    }
    // Rejects names with leading or trailing trimmable characters, such as " a.pdf".
    if (!filename.equals(StringUtils.trim(filename).toString())) {
      ErrorReporter.report(
      "Invalid report filename.");
      return null;
    }
    boolean present = true;

    // Control characters and path separators are not allowed.
    for (int i = 0; i < filename.length(); i++) {
      char chr = filename.charAt(i);

      if (chr < 32 || chr == 127 || StringUtils.indexOf("/\\:", chr, 0) >= 0) {
        present = false;
        break;
      }
    }
    // Names that start with a dot are rejected as well, so ".pdf" on its own fails here.
    if (!present || StringUtils.startsWith(filename, '.')) {
      ErrorReporter.report("Report filenames cannot contain paths.");
      return null;
    }

    String contentType = reporterToken;
    // Drops any parameters and the case: "Application/PDF; charset=x" becomes "application/pdf",
    // which maps to ".pdf".
    contentType = StringUtils.trim(StringUtils.substringBefore(contentType, ';')).toString();
    contentType = contentType.toLowerCase(Locale.ROOT);
    contentType.getClass();

    String extension = (String)extensionsByMimeType.get(contentType);

    if (extension == null) {
      ErrorReporter.report("Unsupported report file type.");
      return null;
    }

    String lowercased = filename.toLowerCase(Locale.ROOT);

    lowercased.getClass();

    // Only the lowercased copy is compared, so "Q3.PDF" matches ".pdf".
    if (!lowercased.endsWith(extension)) {
      ErrorReporter.report("Report filename and type do not match.");
      return null;
    }

    // 8388608 is 8 × 1024 × 1024, so sizes from 1 byte up to exactly 8 MB pass, and an empty array
    // fails.
    if (data.length != 0 && data.length <= 8388608) {
      if (contentType.equals("application/pdf")) {
        if (!ArrayOpsKt.takeBytes(data, 5).equals(
            ArrayOpsKt.toByteList("%PDF-".getBytes(Charsets.UTF_8)))) {
          ErrorReporter.report("Invalid PDF report.");
          return null;
        }
      }

      // Excel workbooks are zip archives and start with "PK".
      if (contentType.endsWith("spreadsheetml.sheet")) {
        // Requires at least four bytes, even though only the first two are compared.
        if (data.length < 4 || data[0] != 80 || data[1] != 75) {
          ErrorReporter.report("Invalid Excel report.");
          return null;
        }
      }

      // Returns the normalized type rather than the header value as it was given.
      return contentType;
    } else {
      ErrorReporter.report("Report must be between 1 byte and 8 MB.");
      return null;
    }
  }

  static {
    extensionsByMimeType = MapUtils.mapOf(
        new ConnectionTask("application/pdf", ".pdf"),
        new ConnectionTask("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", ".xlsx"),
        new ConnectionTask("text/csv", ".csv"),
        new ConnectionTask("application/json", ".json"));
  }
}
