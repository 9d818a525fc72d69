/*
 * Adds nothing to LinearLayout.LayoutParams: each constructor passes its explicit size, XML
 * attributes or source params to the matching superclass constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class WeightedLinearLayoutParams extends LinearLayout.LayoutParams {
  public WeightedLinearLayoutParams(int width, int height) {
    super(width, height);
  }

  public WeightedLinearLayoutParams(Context c, AttributeSet attrs) {
    super(c, attrs);
  }

  public WeightedLinearLayoutParams(ViewGroup.LayoutParams source) {
    super(source);
  }
}
