/*
 * Describes one item by ID and adjusts the player's held counts in gMain.pHaveItem, clamped
 * between 0 and 99.
 */
package syronor.hitpoint.valkyriasoul;

public class GItem {
    public int myID;
    public String name;
    public String info;
    public String shortInfo;
    public byte kind;
    public byte effect;
    public int power;
    public int price;

    public GItem( int mid ) {
        myID = mid;
    }

    /**
     * Adds, then clamps at 99 before updateItemCount runs, so 95 + 10 stores and returns 99.
     */
    public static int getItem( GMain gMain , int inum , int getNumber ) {
        gMain.pHaveItem[inum]+=getNumber;
        if(gMain.pHaveItem[inum]>99)gMain.pHaveItem[inum]=99;
        gMain.updateItemCount(inum);
        return gMain.pHaveItem[inum];
    }
    public static int deleteItem( GMain gMain , int inum , int delNumber ) {
        gMain.pHaveItem[inum]-=delNumber;
        if(gMain.pHaveItem[inum]<0)gMain.pHaveItem[inum]=0;
        gMain.updateItemCount(inum);
        return gMain.pHaveItem[inum];
    }

}
