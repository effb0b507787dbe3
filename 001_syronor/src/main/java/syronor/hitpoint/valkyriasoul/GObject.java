/*
 * Holds a screen object's position, size, display kind, animation number and event number; init
 * zeroes them and uses -1 for no animation or event.
 */
package syronor.hitpoint.valkyriasoul;

public class GObject
{
	public int x;					//画面上のX位置
	public int y;					//画面上のY位置

	public int width;
	public int height;

	public int kind;				//表示する種類
	public int animeNumber;			//内部アニメーション番号
	public int event;				//呼び出すべきイベントナンバー

	public GObject()
	{
		init();
	}

	public void init()
	{
		this.x			= 0;
		this.y			= 0;
		this.width		= 0;
		this.height		= 0;
		this.animeNumber= -1;
		this.event		= -1;
	}
	public void release()
	{
	}

	public void proc()
	{
	}
}
