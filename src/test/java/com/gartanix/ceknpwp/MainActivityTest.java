package com.gartanix.ceknpwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsNumberFieldAndCheckButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull((EditText) activity.findViewById(R.id.inputNo));
        Button check = (Button) activity.findViewById(R.id.btnCek);
        assertEquals(activity.getString(R.string.check), check.getText().toString());
    }
}
