/*
 * Constants giving the plugin's version string, release channel and version identifier.
 */
package de.norvino.speedy.itemeditor;

public class PluginVersion {

    public static final String VERSION     = "1.4.0";
    public static final String CHANNEL     = "stable";
    public static final String VERSION_ID  = "1.4.0";
    
}
