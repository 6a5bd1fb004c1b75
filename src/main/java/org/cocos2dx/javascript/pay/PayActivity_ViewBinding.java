/*
 * Looks up PayActivity's bound fields and its quit button in a view tree, and routes that button's
 * clicks to PayActivity.click, as ButterKnife.bind does. unbind clears the fields and the
 * listener.
 */
package org.cocos2dx.javascript.pay;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iceworld.iceworld.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View view7f0a00b3;

  public PayActivity_ViewBinding(PayActivity target) {
    // Uses the window's decor view, so the layout must already be set, as onCreate does before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    target.vipendTime = Utils.findRequiredViewAsType(source, R.id.vipendTime, "field 'vipendTime'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mall_item_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_quit, "method 'click'");
    view7f0a00b3 = view;
    // DebouncingOnClickListener drops clicks that follow too closely after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipendTime = null;
    target.recyclerView = null;

    view7f0a00b3.setOnClickListener(null);
    view7f0a00b3 = null;
  }
}
