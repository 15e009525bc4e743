/*
 * Plain holder for one duty-pharmacy entry, filled field by field in MainActivity.parseData.
 */
package dz.saighi.pharm_11;

public class Pharmacy {
    public String date, time, name, area, address, phone;
}
