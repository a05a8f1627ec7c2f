/*
 * Holds one graph node's feature data and turns it into list text, HTML, CSV rows and table input.
 * Per-type metadata lives in static maps keyed by the entity's type id: names gives the feature
 * labels in step with featureSet, featureSetEnd, featureValue and featureValueEnd, types gives the
 * type label and attributes gives the JGraph cell style. These maps must hold an entry for an
 * entity's type before its text or CSV methods run, since each reads names.get(type) or
 * types.get(type) directly. A feature is shown only when its featureSet flag is on, and
 * featureSetEnd marks it as an interval whose end sits in featureValueEnd.
 */
package hu.miraria.ilab.graphvis;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

public class Entity implements Serializable {

    /**
     * Feature labels per type id; position i labels feature i of every entity of that type.
     */
    static Map<Integer, String[]> names = new HashMap<Integer, String[]>();
    static Map<Integer, String[]> schemes = new HashMap<Integer, String[]>();
    static Map<Integer, String> types = new HashMap<Integer, String>();
    static Map<Integer, Integer[]> featureTypes = new HashMap<Integer, Integer[]>();
    static Map<Integer, Boolean[]> featureQueried = new HashMap<Integer, Boolean[]>();
    /**
     * Fallback palette handed out in turn by getColor; default_idx is the next position and is
     * shared by all callers.
     */
    static Vector<Color> default_colors = new Vector<Color>();
    static int default_idx;
    static {
        default_colors.add(Color.GREEN);
        default_colors.add(Color.YELLOW);
        default_colors.add(new Color(128, 128, 255));
        default_colors.add(Color.ORANGE);
        default_colors.add(Color.RED);
        default_colors.add(Color.CYAN);
        default_colors.add(Color.LIGHT_GRAY);
        default_colors.add(Color.WHITE);
        default_colors.add(Color.PINK);
        default_colors.add(Color.MAGENTA);
        default_idx = 0;
    }
    /**
     * Returns 0 when the type has no entry, after a note on stderr; otherwise it reads position
     * feature of that type's array, so feature must be below the array's length.
     */
    public static int getFeatureType(int typeId, int feature) {
        if (null == featureTypes) {
            System.err.println("featureTypes is null");
            return 0;
        }
        if (null == featureTypes.get(typeId)) {
            System.err.println("featureType.get("+typeId+") is null");
            return 0;
        }
        System.err.println("getFeatureType ok");
        return featureTypes.get(typeId)[feature];
    }
    /**
     * Matches a color name case-insensitively against ten fixed names, with BLUE giving a light
     * blue rather than Color.BLUE. Any other name takes the next palette color in round-robin
     * order: the first unknown name gets green, the second yellow, and the eleventh wraps back to
     * green.
     */
    static Color getColor(String s) {
        System.out.println("ssssssssssssssssssssss getColors.e:"+s );
        if (s.toUpperCase().compareTo("GREEN") == 0) {
            return Color.GREEN;
        }
        else if(s.toUpperCase().compareTo("YELLOW") == 0) {
            return Color.YELLOW;
        }
        else if(s.toUpperCase().compareTo("BLUE") == 0) {
            return new Color(128, 128, 255);
        }
        else if(s.toUpperCase().compareTo("ORANGE") == 0) {
            return Color.ORANGE;
        }
        else if(s.toUpperCase().compareTo("RED") == 0) {
            return Color.RED;
        }
        else if(s.toUpperCase().compareTo("CYAN") == 0) {
            return Color.CYAN;
        }
        else if(s.toUpperCase().compareTo("GRAY") == 0) {
            return Color.LIGHT_GRAY;
        }
        else if(s.toUpperCase().compareTo("WHITE") == 0) {
            return Color.WHITE;
        }
        else if(s.toUpperCase().compareTo("PINK") == 0) {
            return Color.PINK;
        }
        else if(s.toUpperCase().compareTo("MAGENTA") == 0) {
            return Color.MAGENTA;
        }
        // Wraps before reading, so the index stays within 0 to size-1 whenever the palette is
        // read.
        if (default_idx == default_colors.size()) {
            default_idx=0;
        }
        Color d = default_colors.get(default_idx);
        default_idx++;
        return d;
    }
    /**
     * Replaces any earlier style for the type with a fresh opaque map whose gradient comes from
     * the color name and whose border is black; getAttributes later hands this map out by entity
     * type.
     */
    static void setColors(int typeid, String s) {
        AttributeMap amap = new AttributeMap();
        attributes.put(typeid, amap);
        GraphConstants.setOpaque(amap, true);
        GraphConstants.setGradientColor(amap, getColor(s));
        GraphConstants.setBorderColor(amap, Color.BLACK);
    }
    /**
     * Same style as the name-based overload, but the color is given directly, so the fallback
     * palette does not advance.
     */
    static void setColors(int typeid, Color c) {
        AttributeMap amap = new AttributeMap();
        attributes.put(typeid, amap);
        GraphConstants.setOpaque(amap, true);
        GraphConstants.setGradientColor(amap, c);
        GraphConstants.setBorderColor(amap, Color.BLACK);
        System.out.println("sajat-setColors.tipus valtozik:"+typeid);
    }
    /**
     * Cell styles per type id, filled by setColors; a type never colored gives null from
     * getAttributes.
     */
    static Map<Integer, AttributeMap> attributes = new HashMap<Integer, AttributeMap>();
    public int id;
    public int type;
    public boolean isLabelling;
    public boolean[] featureSet;
    public boolean[] featureSetEnd;
    public Serializable[] featureValue;
    public Serializable[] featureValueEnd;
    /**
     * Caps how many features toHtml lists: a positive value is a limit, -1 as set by both
     * constructors means no limit, and -2 makes toHtml emit no features.
     */
    int maxFeats;
    public boolean isVirtual;

    /**
     * True when every chosen feature is an interval; an entity with no chosen features also
     * counts. featureSetEnd must be at least as long as featureSet.
     */
    public boolean onlyIntervals() {
        for(int i=0; i < featureSet.length; i++) {
            if(featureSet[i] && !featureSetEnd[i]) {
                return false;
            }
        }
        return true;
    }
    /**
     * Virtual entities never count as empty; others are empty when every value is null or prints
     * as an empty string.
     */
    public boolean empty() {
        if(isVirtual) {
            return false;
        }
        for(Serializable o:
                featureValue) {
            if(null != o && !o.toString().equals("")) {
                return false;
            }
        }
        return true;
    }
    /**
     * Shifts each ASCII letter 13 places within its case and each digit 5 places, wrapping around,
     * and copies other characters unchanged, so applying it twice gives back the input; for
     * example Ab7 becomes No2.
     */
    String encode(String in) {
        String out = "";
        for(int i=0; i < in.length(); i++) {
            int c = in.charAt(i);
            if (c >= 'a' && c <= 'z') {
                c = 'a' + (c - 'a' + 13)%26;
            }
            if (c >= 'A' && c <= 'Z') {
                c = 'A' + (c - 'A' + 13)%26;
            }
            if (c >= '0' && c <= '9') {
                c = '0' + (c - '0' + 5)%10;
            }
            out += (char)c;
        }
        return out;
    }
    /**
     * Strings of 50 or more characters are cut to their first 50 and get ... appended.
     */
    private String shorten(String s) {
        if(s.length() < 50) {
            return s;
        }
        return s.substring(0, 50)+"...";
    }
    public Entity(boolean isVirtual) {
        maxFeats = -1;
        this.isVirtual = isVirtual;

    }
    public Entity() {
        isVirtual = false;
        maxFeats = -1;
    }

    /**
     * Emits one bold label line per ';'-separated part of the value, each part shortened; a null
     * value gives a single (üres) label with no line break.
     */
    String featureToHtml(String name, String value) {
        String out = "";
        if(null == value) {
            return "<b>"+name+":</b> (üres)";
        }
        for(String v:
                value.split(";")) {
            out += "<b>&nbsp;"+name+":</b> "+shorten(v)+"&nbsp;&nbsp;<br>";
        }
        return out;
    }

    /**
     * Writes start and end on one line, with (üres) in place of either when null; neither value is
     * split or shortened.
     */
    String intervalToHtml(String name, String value, String endvalue) {
        String out = "";
        out += "<b>" + name + ":</b> " + (value == null ? "(üres)" : value) + " - " + (endvalue == null ? "(üres)" : endvalue) + "<br>";
        return out;
    }

    /**
     * Plain-text counterpart of featureToHtml: a null value gives just the label, and each ';'
     * part is shortened and followed by a space.
     */
    String featureToString(String name, String value) {
        String out = "";
        if(null == value) {
            return name + ": ";
        }
        for(String v:
                value.split(";")) {
            out += "" + name + ": " + shorten(v) + " ";
        }
        return out;
    }

    String intervalToString(String name, String value, String endvalue) {
        String out = "";
        out += "" + name + ": " + (value == null ? "(üres)" : value) + " - " + (endvalue == null ? "(üres)" : endvalue) + " ";
        return out;
    }


    @Override
    public String toString() {
        return toString(null);
    }
    /**
     * Lists chosen features as plain text, stopping after th of them unless exactly one more
     * remains; th is 2 when maxFeatures is null, and 0 or less lists all. With th 2 and three
     * chosen features all three appear; with four, only the first two appear and hasMore is set,
     * but ... is appended only when th exceeds 2.
     */
    public String toString(Integer maxFeatures) {
        int th = 2;
        if(null != maxFeatures) {
            th = maxFeatures;
        }
        System.err.println("to html, max feats "+th);

        String result = "";
        // A virtual entity shows its id negated, so a stored id of -7 reads ID:7.
        if(isVirtual) {
            result+="ID:"+(-id)+" ";
        }
        int shown=0;
        boolean hasMore = false;
        int numberOfChosenFeatures = 0;
        // Without feature flags only the virtual id prefix, if any, is returned.
        if(null == featureSet) {
            return result;
        }
        for(int i=0; i<featureSet.length; i++) {
            if(featureSet[i]) {
                numberOfChosenFeatures++;
            }
        }
        int featureNumber;               // a sorszáma lesz a featureSet tömbben
        for(featureNumber=0; featureNumber<featureSet.length; featureNumber++) {
            if(featureSet[featureNumber]) {
                // shown keeps counting skipped features, so once the cap is reached every later
                // chosen feature is skipped too.
                if(th>0 && shown >= th && numberOfChosenFeatures != th+1) {                              //ennél több van-e
                    hasMore=true;
                }
                else {
                    if(!featureSetEnd[featureNumber]) {
                        // Calls toString on the value, so each chosen feature needs a non-null
                        // featureValue, and an interval also a non-null featureValueEnd.
                        result = result + featureToString(names.get(type)[featureNumber], featureValue[featureNumber].toString());
                    }
                    else {
                        result = result + intervalToString(names.get(type)[featureNumber], featureValue[featureNumber].toString(), featureValueEnd[featureNumber].toString());
                    }
                }
                shown++;
            }
        }
        if(hasMore && th>2) {
            result+="...";
        }
        return result;
    }

    /**
     * HTML form of toString(Integer), using the maxFeats field as the cap and placing each feature
     * on its own line inside html tags.
     */
    public String toHtml() {

        System.err.println("to html, max feats "+maxFeats);

        String out = "<html>";
        if(isVirtual) {
            out+="<br>&nbsp &nbsp ITEM:"+(-id)+" &nbsp &nbsp <br><br>";
        }
        int shown=0;
        boolean hasMore = false;
        int numberOfChosenFeatures = 0;
        if(null == featureSet) {
            return out+"</html>";
        }
        // -2 suppresses every feature, leaving only the virtual ITEM line if there is one.
        if(maxFeats==-2) {
            return out+"</html>";
        }
        for(int i=0; i<featureSet.length; i++) {
            if(featureSet[i]) {
                numberOfChosenFeatures++;
            }
        }
        int featureNumber;               // a sorszáma lesz a featureSet tömbben
        for(featureNumber=0; featureNumber<featureSet.length; featureNumber++) {
            if(featureSet[featureNumber]) {
                // Same cap rule as toString: with maxFeats 3 and four chosen features all four are
                // listed; with five, three are listed and a trailing ... line follows.
                if(maxFeats>0 && shown >= maxFeats && numberOfChosenFeatures != maxFeats+1) {                              //ennél több van-e
                    hasMore=true;
                }
                else {
                    if(!featureSetEnd[featureNumber]) {
                        out = out + featureToHtml(names.get(type)[featureNumber], featureValue[featureNumber].toString());
                    }
                    else {
                        out = out + intervalToHtml(names.get(type)[featureNumber], featureValue[featureNumber].toString(), featureValueEnd[featureNumber].toString());
                    }
                }
                shown++;
            }
        }
        if(hasMore && maxFeats>2) {
            out+="...<br>";
        }
        out+="</html>";

        return out;
    }
    /**
     * Lists every chosen feature under the type name with no cap and no virtual id line; unlike
     * toHtml it reads featureSet without a null check.
     */
    public String toHtml2() {

        System.err.println("to html, max feats "+maxFeats);

        String out = "<html>"+typeName()+"<br>";
        int shown=0;

        int featureNumber;               // a sorszáma lesz a featureSet tömbben
        for(featureNumber=0; featureNumber<featureSet.length; featureNumber++) {
            if(featureSet[featureNumber]) {
                {
                    if(!featureSetEnd[featureNumber]) {
                        out = out + featureToHtml(names.get(type)[featureNumber], featureValue[featureNumber].toString());
                    }
                    else {
                        out = out + intervalToHtml(names.get(type)[featureNumber], featureValue[featureNumber].toString(), featureValueEnd[featureNumber].toString());
                    }
                }
                shown++;
            }
        }
        out+="</html>";

        return out;
    }


    /**
     * Type label from the static types map, or null when the type has no entry.
     */
    public String typeName() {
        return types.get(type);
    }

    public AttributeMap getAttributes() {
        return attributes.get(type);
    }
    /**
     * Writes the header row: a Típus column, then every feature label, or only the chosen ones
     * unless allFeatures is set. The index advances only when allFeatures is false, the only case
     * that reads featureSet.
     */
    public void csvHeader(PrintWriter w, boolean allFeatures) {
        int i = 0;
        w.print("Típus");
        for(String s: names.get(type)) {
            if(allFeatures || featureSet[i++]) {
                w.print(";"+s);
            }
        }
        w.println("");
    }


    /**
     * Writes one row matching csvHeader for the same allFeatures flag: the type label, then each
     * value after a ';', with null values left empty and any ';' inside a value turned into ',' so
     * it cannot split the field.
     */
    public void csvWrite(PrintWriter w, boolean allFeatures) {
        w.print(types.get(type));
        int i = 0;
        for(Serializable o: featureValue) {
            if(allFeatures || featureSet[i++]) {
                if(o == null) {
                    w.print(";");
                }
                else {
                    w.print(";"+o.toString().replace(";", ","));
                }
            }
        }
        w.println("");
    }

}
