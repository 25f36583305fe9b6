package dravoto.schoolerp.sacredheart.parent;

/**
 * Hands the chosen video's URL from the gallery to VideoPlayerActivity.
 */
public class Utilities {

	/**
	 * Static, so it holds only the last URL set, and it is null again after the process restarts.
	 */
	public static String VIDEOPATH;
}
