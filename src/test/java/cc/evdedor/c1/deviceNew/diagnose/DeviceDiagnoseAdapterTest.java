package cc.evdedor.c1.deviceNew.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceDiagnoseAdapterTest {

    @Test
    public void failedAndThrowingItemsAreExceptions() {
        DeviceDiagnoseAdapter adapter = new DeviceDiagnoseAdapter();
        DiagnoseItemResponse ok = new DiagnoseItemResponse();
        ok.success = true;
        DiagnoseResult passed = new DiagnoseResult(new DiagnoseItem("wifi"), ok);
        // A response whose success is never set is treated as a failure, just like a result built
        // from an exception.
        DiagnoseResult failed = new DiagnoseResult(new DiagnoseItem("sdcard"), new DiagnoseItemResponse());
        DiagnoseResult thrown = new DiagnoseResult(new DiagnoseItem("c8"), new RuntimeException("timeout"));
        adapter.addData(passed);
        adapter.addData(failed);
        adapter.addData(thrown);

        List<DiagnoseResult> exceptions = adapter.getDiagnoseExceptionItems();

        // Only the two results that did not pass are returned, in the order they were added. The
        // passing one is left out.
        assertEquals(2, exceptions.size());
        assertSame(failed, exceptions.get(0));
        assertSame(thrown, exceptions.get(1));
    }
}
