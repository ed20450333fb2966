/*
 * The start command's entry (see README): runs the app under Robolectric as a phone would.
 * System properties: phone.start (activity class, default the launcher SplashActivity) and
 * phone.script (a file of steps, one a line; see Device.step).
 */
package stub.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    @Test
    public void run() throws Exception {
        String start = System.getProperty("phone.start", "");
        String script = System.getProperty("phone.script", "");
        List<String> steps = script.isEmpty() ? Collections.emptyList()
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        Device d = new Device(System.out, true);
        d.launch(start.isEmpty() ? "net.quamebex.android.activity.pub.SplashActivity" : start);
        d.print();
        for (String step : steps) {
            if (step.trim().isEmpty() || step.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + step.trim());
            d.step(step);
            d.print();
        }
        d.save();
    }
}
