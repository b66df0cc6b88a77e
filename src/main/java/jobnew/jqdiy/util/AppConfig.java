package jobnew.jqdiy.util;

import jobnew.jqdiy.R;

/**
 * App-wide settings.
 */
public class AppConfig {

    /** Colour resources of the pull-to-refresh spinner. */
    public static final int[] RESRESHCOLOR = {R.color.baseBlue, R.color.base_red};
}
