/*
 * Holds client feature switches as static fields, filled once when the class is first initialized.
 * setDefault assigns every field, then the static block reads key=value lines from the classpath
 * resource client_config.txt and overrides the matching fields. Integer values become booleans by
 * testing for nonzero, searchBlockSize keeps the number, and urlLike collects a ';' separated list
 * into a set of integers. If the resource cannot be opened, a message is printed and the defaults
 * stand.
 */
package hu.miraria.ilab.graphvis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class Version 
{
	public static boolean columnfilters;
	public static boolean emptycolumnbutton;
	public static boolean browser_filters;
	/**
	 * Stays null unless the config has a non-empty urlLike entry, so users of this set must treat
	 * null as no list.
	 */
	public static Set<Integer> urlLike;
	
	public static boolean asknumberofqueryresultsdisplayed;
	public static boolean asknumberofgraphresultsdisplayed;
	public static boolean isLayout;
	public static boolean allLayout;
	public static boolean isEmptyLayout;
	public static boolean isSaveData;
	public static boolean isDijkstra;
	public static boolean isSimilaritySearch;
	public static boolean isMinimap;
	public static boolean isGenericRequestTest;

	public static boolean isAdvanced;
	public static boolean isNonNeighbourConstraint;
	public static boolean isCompareConstraint;
	public static boolean isCompare2Constraint;
	public static boolean isAllNeighbourConstraint;
	
	public static boolean isEnglish;

	public static boolean isSchemeSearch;

	/**
	 * The only setting that keeps the parsed number rather than a nonzero test.
	 */
	public static int searchBlockSize;
	public static boolean twoQueryFrames;

	public static boolean isNodeTypes;
	public static boolean isEdgeTypes;
	public static boolean isLowerAccent;

	public static boolean isCommonNeighbours;

	public static boolean isEntities;

	/**
	 * Fixed client version number, independent of anything read from client_config.txt.
	 */
	static public int getVersion () 
	{
		return 33;
	}
	
	/**
	 * Runs before the file is read, so any key that is absent, commented out or unrecognised keeps
	 * the value set here; calling it later resets every field to its default, including urlLike
	 * back to null.
	 */
	static public void setDefault() 
	{
		columnfilters = true;
		emptycolumnbutton = true;
		browser_filters = true;
			
		urlLike = null;

		asknumberofqueryresultsdisplayed = true;
		asknumberofgraphresultsdisplayed = true;
		isLayout = true;
		allLayout = false;
		isEmptyLayout = true;
		isSaveData = true;
		isDijkstra = true;
		isSimilaritySearch = true;
		isMinimap = false;
		isGenericRequestTest = false;

		isAdvanced = true;
		isNonNeighbourConstraint = false;
		isCompareConstraint = false;
		isCompare2Constraint = false;
		isAllNeighbourConstraint = false;
		
		isEnglish = false;

		isSchemeSearch = false;
		searchBlockSize = 500;
		twoQueryFrames = true;
		isNodeTypes = true;
		isEdgeTypes = true;
		isLowerAccent = true;
		isCommonNeighbours = true;
		isEntities = true;
	}

	static {
		setDefault();
		BufferedReader br = null;
		try {
			// getResourceAsStream returns null when the resource is missing; InputStreamReader
			// then throws NullPointerException, which is printed here and leaves br null.
			InputStream in = Version.class.getClassLoader().getResourceAsStream("client_config.txt");
			br = new BufferedReader(new InputStreamReader(in));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// urlLikes stays empty unless a urlLike line is read; a later urlLike line replaces an
		// earlier one.
		String line, urlLikes = "";
		try {
			if (br == null) {
				// Turning the missing reader into an IOException sends control to the shared
				// handler below, which prints the not-found message and keeps the defaults.
				throw new IOException("client_config.txt not found");
			}
			while ((line = br.readLine()) != null) {
				// Lines starting with '#' are skipped, and so are blank lines and keys with no value,
				// which keep their defaults. Every other line must be key=value without spaces,
				// because keys are matched exactly and values go through parseInt. A
				// NumberFormatException is not caught by the IOException handler.
				if(line.startsWith("#")) { //KOMMENT
					continue;
				}
				// Example: "searchBlockSize=200" gives key "searchBlockSize" and value "200"; in
				// "a=b=c" the third token is ignored, and "=5" yields only one token because
				// StringTokenizer drops empty tokens.
				StringTokenizer st = new StringTokenizer(line, "=");
				if(st.countTokens() < 2) {
					continue;
				}
				
				String key = st.nextToken();
				String value = st.nextToken();
				// urlLike holds a ';' separated list, not a single number
				int ival = (key.compareTo ("urlLike") == 0) ? 0 : Integer.parseInt(value);
				// Example: isMinimap=2 or isMinimap=-1 both switch the feature on; only 0 switches
				// it off.
				boolean bval = (ival != 0);
				// Keys are matched case-sensitively, and unknown keys fall through every branch
				// and are ignored; when a key repeats, the last line wins.
				if (key.compareTo ("columnfilters") == 0) {
					columnfilters = bval;
				} else if (key.compareTo ("emptycolumnbutton") == 0) {
					emptycolumnbutton = bval;
				} else if (key.compareTo ("browser_filters") == 0) {
					browser_filters = bval;
				} else if (key.compareTo ("urlLike") == 0) {
					urlLikes = value;
				} else if (key.compareTo ("asknumberofqueryresultsdisplayed") == 0) {
					asknumberofqueryresultsdisplayed = bval;
				} else if (key.compareTo ("asknumberofgraphresultsdisplayed") == 0) {
					asknumberofgraphresultsdisplayed = bval;
				} else if (key.compareTo ("isLayout") == 0) {
					isLayout = bval;
				} else if (key.compareTo ("allLayout") == 0) {
					allLayout = bval;
				} else if (key.compareTo ("isEmptyLayout") == 0) {
					isEmptyLayout = bval;
				} else if (key.compareTo ("isSaveData") == 0) {
					isSaveData = bval;
				} else if (key.compareTo ("isDijkstra") == 0) {
					isDijkstra = bval;
				} else if (key.compareTo ("isSimilaritySearch") == 0) {
					isSimilaritySearch = bval;
				} else if (key.compareTo ("isMinimap") == 0) {
					isMinimap = bval;
				} else if (key.compareTo ("isGenericRequestTest") == 0) {
					isGenericRequestTest = bval;
				} else if (key.compareTo ("isAdvanced") == 0) {
					isAdvanced = bval;
				} else if (key.compareTo ("isNonNeighbourConstraint") == 0) {
					isNonNeighbourConstraint = bval;
				} else if (key.compareTo ("isCompareConstraint") == 0) {
					isCompareConstraint = bval;
				} else if (key.compareTo ("isCompare2Constraint") == 0) {
					isCompare2Constraint = bval;
				} else if (key.compareTo ("isAllNeighbourConstraint") == 0) {
					isAllNeighbourConstraint = bval;
				} else if (key.compareTo ("isEnglish") == 0) {
					isEnglish = bval;
				} else if (key.compareTo ("isSchemeSearch") == 0) {
					isSchemeSearch = bval;
				} else if (key.compareTo ("searchBlockSize") == 0) {
					searchBlockSize = ival;
				} else if (key.compareTo ("twoQueryFrames") == 0) {
					twoQueryFrames = bval;
				} else if (key.compareTo ("isNodeTypes") == 0) {
					isNodeTypes = bval;
				} else if (key.compareTo ("isEdgeTypes") == 0) {
					isEdgeTypes = bval;
				} else if (key.compareTo ("isLowerAccent") == 0) {
					isLowerAccent = bval;
				} else if (key.compareTo ("isCommonNeighbours") == 0) {
					isCommonNeighbours = bval;
				} else if (key.compareTo ("isEntities") == 0) {
					isEntities = bval;
				}
			}
			// Example: urlLike=3;7;7 gives the set {3, 7}; a non-numeric entry throws
			// NumberFormatException, which escapes the static initializer as
			// ExceptionInInitializerError.
			if ( urlLikes.compareTo ("") != 0 ) {
				urlLike = new HashSet<Integer>();
				StringTokenizer st = new StringTokenizer(urlLikes, ";");
				while (st.hasMoreTokens()) {
					urlLike.add( Integer.parseInt( st.nextToken() ) );	
				}
			}
			
			br.close();
		} catch (IOException e) {
			// Printed for a missing resource and for any read error; fields already set from
			// earlier lines keep their new values.
			System.err.println("Version: client_config file client_config.txt not found, or some other errors.");
			e.printStackTrace();
		}
	}
}
