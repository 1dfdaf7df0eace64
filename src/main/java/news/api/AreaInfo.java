/*
 * Area given as numeric province and city codes, both 0 until set.
 */
package news.api;

public class AreaInfo {

    private int province;
    private int city;

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }
}
