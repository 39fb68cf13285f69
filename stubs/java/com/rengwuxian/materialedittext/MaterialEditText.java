// Stand-in for MaterialEditText (com.rengwuxian.materialedittext, not on any registry here): a plain EditText.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

  public MaterialEditText(Context context) {
    super(context);
  }

  public MaterialEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
