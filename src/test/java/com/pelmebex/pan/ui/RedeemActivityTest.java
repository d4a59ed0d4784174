/*
 * Drives the redeem screen from the mine tab. A blank submit is refused by a toast, then a padded
 * card number goes to the server, and the server's refusal re-enables the button.
 */
package com.pelmebex.pan.ui;

import static com.pelmebex.pan.ui.MineFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;

import org.junit.Test;

/** Mine → redeem; an empty number is refused, and the server's verdict (every card refused) shown. */
public class RedeemActivityTest extends AppTest {

    @Test public void emptyRefusedThenServerVerdict() {
        login();
        Activity r = next(click(main(), R.id.tabMine, R.id.menuRedeem));
        r.findViewById(R.id.btnRedeem).performClick();
        toast("请输入卡号");
        ((EditText) r.findViewById(R.id.etCard)).setText(" CARD-0001 ");
        r.findViewById(R.id.btnRedeem).performClick();
        // The button is expected to stay disabled between the click and the server's answer toast.
        assertFalse(r.findViewById(R.id.btnRedeem).isEnabled());
        toast("卡密无效或已被使用");
        assertTrue(r.findViewById(R.id.btnRedeem).isEnabled());
        // The field keeps its surrounding spaces, so any trimming before the request must not be
        // written back into it.
        assertEquals(" CARD-0001 ", text(r, R.id.etCard));
    }
}
