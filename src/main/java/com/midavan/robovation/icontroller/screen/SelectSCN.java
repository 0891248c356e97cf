package com.midavan.robovation.icontroller.screen;

import android.app.Activity;
import android.view.View;

/*
 * SelectSCN.java
 *
 * Base of the model selection screens.
 */
public abstract class SelectSCN extends Activity implements View.OnClickListener
{
}
