package com.tj.cn.commonutils.utils.fileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.commonutils.AppEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void logsGoToTheFolderGivenAtInitWhichIsCreated() throws Exception {
        // before init only logcat is written, and nothing fails
        LogToFile.d("T", "early");
        File dir = new File(tmp.getRoot(), "Log/");
        LogToFile.init(RuntimeEnvironment.getApplication(), dir.getPath() + "/");
        LogToFile.e("Tag", "上传失败:x");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        String text = read(files[0]);
        assertTrue(text.contains("E/Tag: 上传失败:x"));
        assertFalse(text.contains("early"));
    }

    @Test
    public void copyOverwritesAndReportsAMissingSource() throws Exception {
        File src = tmp.newFile("config.properties"), dst = tmp.newFile("config.properties.bk");
        Files.write(src.toPath(), "a=1\n".getBytes("UTF-8"));
        Files.write(dst.toPath(), "old and longer\n".getBytes("UTF-8"));
        assertTrue(FileManager.CopyFile(src.getPath(), dst.getPath()));
        assertEquals("a=1\n", read(dst));
        assertFalse(FileManager.CopyFile(new File(tmp.getRoot(), "none").getPath(), dst.getPath()));
    }

    @Test
    public void theConfigAndImageFoldersAreMadeAsFoldersOnAFirstRun() throws Exception {
        File root = new File(AppEnvironment.getDefaultPath());
        File aside = new File(root.getPath() + ".aside");
        boolean moved = root.exists() && root.renameTo(aside);
        try {
            assertTrue(new File(AppEnvironment.getConfigDir()).isDirectory());
            assertTrue(new File(AppEnvironment.getResourceDir()).isDirectory());
        } finally {
            new File(AppEnvironment.getResourceDir()).delete();
            root.delete();
            if (moved) {
                aside.renameTo(root);
            }
        }
    }

    @Test
    public void rawDataIsAppendedUntilClosed() throws Exception {
        GetRawData.getIntance().CollectData("onSuccess:{\"code\":\"0\"}");
        GetRawData.getIntance().closeFos();
        GetRawData.getIntance().CollectData("onError:timeout");
        GetRawData.getIntance().closeFos();
        String text = read(new File(AppEnvironment.getLogDir(), "RawData.txt"));
        assertTrue(text.contains("onSuccess:{\"code\":\"0\"}\n"));
        assertTrue(text.contains("onError:timeout\n"));
    }
}
