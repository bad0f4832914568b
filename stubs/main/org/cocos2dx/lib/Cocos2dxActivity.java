// Stand-in for Cocos2d-x's Java library (org.cocos2dx.lib), which no registry here serves: the
// engine's activity reduced to a plain Activity that registers itself with Cocos2dxHelper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
	}
}
