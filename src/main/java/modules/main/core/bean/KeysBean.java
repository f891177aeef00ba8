/*
 * Plain holder that AppUtils.loadKeysBeans fills from one "keys" entry, with no checks; absent
 * strings are empty and absent flags false.
 */
package modules.main.core.bean;

/** One key set of thekeys.json. */
public class KeysBean {
    public String name;
    /** Its characters stand under "keyId-0", the shifted ones under "keyId-1". */
    public String keyId;
    /** The characters are a JSON array rather than a string. */
    public boolean useJsonArray;
    public boolean supportsShift;
}
