/* What ApkUpdater.handleInstallPrompt decided to show. */
package unnamed;

public enum PromptDecision {
    NONE,
    PERMISSION,
    CONFIRM,
    INSTALL
}
