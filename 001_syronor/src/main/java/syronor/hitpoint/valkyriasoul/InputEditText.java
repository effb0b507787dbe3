/*
 * A text-entry screen set up by Intent extras that hands the typed text back to its caller. init
 * picks the layout from GETLANGUAGE and fills in the title, hint, starting text and length limit.
 * The button stores the text under GETSTRING with RESULT_OK and finishes. onDestroy stores the
 * same result again. The key handlers consume a fixed set of keys and pass all others to the
 * system.
 */
package syronor.hitpoint.valkyriasoul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class InputEditText extends Activity {
	
	private TextView textView;
	private Button btn;
	private EditText editText;
	private String inputString;
	private String titleString;
	private String hintString;
	/**
	 * Character limit taken from the GETSTEINGLIMIT extra; it is 1 when that extra is absent.
	 */
	private int inputLimit;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onStart(){
        super.onStart();
    }
    
    @Override
    public void onDestroy() {  // 終了時には値を返す。
        // Repeats the button's result from the field's current text; this relies on init having
        // assigned editText.
        Intent data = new Intent();
        data.putExtra("GETSTRING",editText.getText().toString());
        setResult(RESULT_OK,data);
        super.onDestroy();
        finish();
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }
     
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }
 
    @Override
    protected void onPause(){
        super.onPause();
    }
 
    @Override
    public void onStop(){
        super.onStop();
    }
    
    @Override
    public void onRestart(){
        super.onRestart();
    }

    protected void onResume(){
        super.onResume();
    }
 
	
    //----------------------------------------------------------------------------------
    //  ｷｰﾎﾞｰﾄﾞｲﾍﾞﾝﾄ処理
    //----------------------------------------------------------------------------------
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // For the listed keys (center, arrows, back, menu, delete, enter) super is skipped, so
        // Activity's default handling, such as Back, does not run here.
        switch(keyCode){
        case KeyEvent.KEYCODE_DPAD_CENTER:	/*   23 */	/* 決定 */
            break;
        case KeyEvent.KEYCODE_DPAD_UP:		/*   19 */	/* 上下左右 */
        case KeyEvent.KEYCODE_DPAD_DOWN:	/*   20 */
        case KeyEvent.KEYCODE_DPAD_LEFT:	/*   21 */
        case KeyEvent.KEYCODE_DPAD_RIGHT:	/*   22 */
            break;
        case KeyEvent.KEYCODE_BACK:			/*    4 */	/* Back */
            break;
        case KeyEvent.KEYCODE_MENU:			/*   82 */	/* Menu */
            break;
        case KeyEvent.KEYCODE_DEL:			/*   67 */	/* BS */
            break;
        case KeyEvent.KEYCODE_ENTER:		/*   66 */	/* ENTER */
            break;
        default:
            return super.onKeyDown(keyCode,event);	/* それ以外はシステムで処理させる */
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event){
        // Mirrors onKeyDown: the same keys bypass Activity's default key-up handling.
        switch(keyCode){
        case KeyEvent.KEYCODE_DPAD_CENTER:	/*   23 */	/* 決定 */
        	break;
        case KeyEvent.KEYCODE_DPAD_UP:		/*   19 */	/* 上下左右 */
        case KeyEvent.KEYCODE_DPAD_DOWN:	/*   20 */
        case KeyEvent.KEYCODE_DPAD_LEFT:	/*   21 */
        case KeyEvent.KEYCODE_DPAD_RIGHT:	/*   22 */
        	break;
        case KeyEvent.KEYCODE_BACK:			/*    4 */	/* Back */
            break;
        case KeyEvent.KEYCODE_MENU:	        /*   82 */
            break;
        case KeyEvent.KEYCODE_DEL:			/*   67 */	/* BS */
            break;
        case KeyEvent.KEYCODE_ENTER:		/*   66 */	/* ENTER */
            break;
        default:
            return super.onKeyUp(keyCode,event);	/* それ以外はシステムで処理させる */
        }
        return false;
    }

    public void init(){
        Intent i = this.getIntent();
        inputString = i.getStringExtra("GETSTRING");
        int langnum = i.getIntExtra("GETLANGUAGE", 0);
        // A value of 0 selects the inputedit layout and any other value selects inputedit2; both
        // must contain textview1, edittext1 and button01_id.
        if(langnum==0) {
        	setContentView(R.layout.inputedit);
        } else {
        	setContentView(R.layout.inputedit2);
        }

        titleString = i.getStringExtra("GETTITLESTRING");
        hintString = i.getStringExtra("GETHINTSTRING");
        inputLimit = i.getIntExtra("GETSTEINGLIMIT", 1);
         
        textView = (TextView)findViewById(R.id.textview1);
        textView.setText(titleString);
        
        editText = (EditText)findViewById(R.id.edittext1);
        btn = (Button)findViewById(R.id.button01_id);
        
        editText.setText(inputString);
        // 1 is InputType.TYPE_CLASS_TEXT, plain text input.
        editText.setInputType(1);
        editText.setHint(hintString);
        
        // The filter is set after setText, so the starting text is not cut by it; only later input
        // is limited to inputLimit characters.
        InputFilter[] _inputFilter = {new InputFilter.LengthFilter(inputLimit)};
        editText.setFilters(_inputFilter);
        
        btn.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // Hands the typed text back under GETSTRING with RESULT_OK and closes the screen.
            Intent data = new Intent();
            data.putExtra("GETSTRING",editText.getText().toString());
            setResult(RESULT_OK,data);
            finish();
        }
    });
  }
}
