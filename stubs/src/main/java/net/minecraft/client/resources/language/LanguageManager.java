// Stand-in for net.minecraft.client.resources.language.LanguageManager (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.resources.language;

/** The selected language code (only en_us is loaded in the stand-in). */
public class LanguageManager {
    public static final String DEFAULT_LANGUAGE_CODE = "en_us";
    private String currentCode;

    public LanguageManager(String currentCode) { this.currentCode = currentCode; }

    public String getSelected() { return currentCode; }

}
