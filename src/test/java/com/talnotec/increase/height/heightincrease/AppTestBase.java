package com.talnotec.increase.height.heightincrease;

import android.app.Application;

import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the app's singletons outlive a Robolectric test, so each test closes
 * them and the next one starts on fresh databases.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void closeSingletons() {
        Database.newInstance(app(), "workout.db").close();
        DatabaseMW.newInstance(app(), "my_workout.db").close();
        JsonHelper.mHelper = null;
        MyDB.myDB = null;
    }
}
