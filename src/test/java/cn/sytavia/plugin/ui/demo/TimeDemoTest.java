/*
 * Checks that TimeDemo.main prints exactly Hello by swapping System.out for an in-memory stream,
 * restoring it in finally so later tests print normally.
 */
package cn.sytavia.plugin.ui.demo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class TimeDemoTest {
    @Test
    public void mainPrintsHello() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TimeDemo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim drops the line ending, so both print and println pass.
        assertEquals("Hello", printed.toString().trim());
    }
}
