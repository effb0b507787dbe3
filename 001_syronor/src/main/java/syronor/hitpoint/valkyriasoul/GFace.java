package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.adventure.HpExLib_Face;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;

public class GFace extends HpExLib_Face {
    /**
     * Only row 2 of this table is used; rows 0 and 1 are never read.
     */
    public static int[][] mouthAnimeDataB =
        {
        {  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0 },
        {  0,  1,  1,  0,  1,  1,  0,  0,  0,  0,  0 },
        {  0,  1,  1,  2,  2,  1,  1,  2,  2,  1,  1,  0,  0,  }
    };
    public GFace( String src1 , String src2,int EN,int MN,int AN ) {
        super( src1 , src2,EN, MN, AN);

        // The loop runs over the length of row 2, so the whole row is
        // copied into the inherited table.
        for( int i=0;i<mouthAnimeDataB[2].length;i++ )
        {
            mouthAnimeData[2][i] = mouthAnimeDataB[2][i];
        }
    }
    @Override
    public void load( HpLib_GSystem rom ) {
        load_from_res( rom , this );
    }

    /**
     * Empty body, so load does nothing beyond what the superclass constructor sets up.
     */
    private static void load_from_res( HpLib_GSystem rom, GFace face) {
    }
}
