// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.tutorial.TutorialSteps;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Options {

    private static final Logger LOGGER = LogManager.getLogger();
    private final File optionsFile;
    private final OptionInstance<NarratorStatus> narrator = new OptionInstance<>(NarratorStatus.OFF);
    public boolean f_92083_; // [skipMultiplayerWarning]
    public TutorialSteps f_92030_ = TutorialSteps.MOVEMENT; // [tutorialStep]

    public Options(File gameDirectory) {
        this.optionsFile = new File(gameDirectory, "options.txt");
    }

    public OptionInstance<NarratorStatus> m_231930_() { // [narrator]
        return narrator;
    }

    public void m_92169_() { // [save]
        try {
            // Writes only these three keys, while Minecraft's save writes every option.
            Files.writeString(optionsFile.toPath(), "narrator:" + narrator.value + "\nskipMultiplayerWarning:" + f_92083_ + "\ntutorialStep:" + f_92030_ + "\n");
        } catch (IOException e) {
            LOGGER.error("Failed to save options", e);
        }
    }
}
