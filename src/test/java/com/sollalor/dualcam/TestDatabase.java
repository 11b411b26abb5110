package com.sollalor.dualcam;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a test's database content (JSON, with ' for ") to the file that the Firebase stand-in
 * reads, named by the system property firebase.database, and puts Const back to its start values.
 */
public class TestDatabase extends ExternalResource {
    /** The section that the app's start reads for its reminder alarm, switched off. */
    public static final String REMINDER_OFF = "'LocalReminder': {'isEnable': 'false', 'Duration': 60}, ";
    private File file;

    /**
     * Const fields are static and outlive a test, so each test starts from these values.
     */
    public static void resetConst() {
        Const.image1Download = 0;
        Const.image2Download = 0;
        Const.cameraOpenOne = 1;
        Const.cameraOpenTwo = 0;
        Const.timerSecond = 0;
        Const.flashIsOn = false;
    }

    @Override
    protected void before() throws IOException {
        resetConst();
        // Until write is called the property stays unset, so listeners get onCancelled.
        file = File.createTempFile("database", ".json");
    }

    public void write(String json) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        // Every ' becomes ", so the content cannot hold a literal apostrophe.
        writer.write(json.replace('\'', '"'));
        writer.close();
        System.setProperty("firebase.database", file.getPath());
    }

    @Override
    protected void after() {
        // Cleared so that no later test reads the path of this deleted file.
        System.clearProperty("firebase.database");
        file.delete();
    }
}
