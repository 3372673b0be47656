/*
 * Loads DravoNex from its plugin.yml into a fresh Server over a temporary folder and points its
 * oEmbed and webhook URLs at a local WebEndpoint that serves a one-entry catalogue. Each test then
 * drives the plugin with console lines. Messages, sounds and webhook posts are all printed, so the
 * tests capture standard output and search the text. Expected wording is taken from the plugin's
 * own language file through said.
 */
package com.dravonex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravonex.managers.CooldownManager;
import com.dravonex.utils.ChatFormatter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.WebEndpoint;

/**
 * Runs DravoNex in the stand-in server, against the stand-in YouTube and Discord endpoint.
 */
class DravoNexTest {

    private static final String LINK = "https://youtu.be/dQw4w9WgXcQ";

    @TempDir
    File folder;
    /**
     * Collects all printed output; run and runFetchedTask reset it, so each returns only its own
     * text.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private HttpServer endpoint;
    private DravoNex plugin;

    @BeforeEach
    void start() throws Exception {
        Path catalogue = folder.toPath().resolve("catalogue.txt");
        // The title contains MiniMessage tags so the tests can see it shown and posted literally,
        // not parsed.
        Files.writeString(catalogue, "dQw4w9WgXcQ=Speedrun <red>world record</red>\n");
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        endpoint = WebEndpoint.start(0, catalogue);
        System.setOut(new PrintStream(out, true));
        // Constructing Server registers it as Bukkit.server; load enables the plugin with
        // folder/DravoNex as its data folder.
        plugin = (DravoNex) new Server(folder).load(getClass().getResourceAsStream("/plugin.yml"), getClass().getClassLoader());
        String base = "http://127.0.0.1:" + endpoint.getAddress().getPort();
        plugin.getConfig().set("youtube-oembed-url", base + "/oembed");
        plugin.getConfig().set("discord-webhook-url", base + "/webhook/1/token");
    }

    /** Lets this test's title fetches finish, so none reaches the next test's server. */
    @AfterEach
    void stop() throws InterruptedException {
        // Discards queued tasks without running them until the queue stays empty for a whole
        // second.
        while (Bukkit.getScheduler().tasks.poll(1, TimeUnit.SECONDS) != null) {
            continue;
        }
        System.setOut(stdout);
        endpoint.stop(0);
    }

    private String run(String line) {
        out.reset();
        Bukkit.getServer().console(line);
        return out.toString();
    }

    /** Runs the task the title fetch schedules on the main thread. */
    private String runFetchedTask() throws InterruptedException {
        out.reset();
        // Waits up to ten seconds for the async title fetch to queue its task; if none arrives,
        // poll gives null and run throws.
        Bukkit.getScheduler().tasks.poll(10, TimeUnit.SECONDS).run();
        return out.toString();
    }

    private String said(String key) {
        // Renders a language key as a player reads it, with tags parsed and stripped to plain
        // text, the same way CommandSender prints it.
        return PlainTextComponentSerializer.plainText().serialize(ChatFormatter.format(plugin.getMessage(key)));
    }

    private String promotions() throws Exception {
        return Files.readString(folder.toPath().resolve("DravoNex/promotions.yml"));
    }

    @Test
    void enablingRegistersBothCommandsAndWritesDefaultFiles() {
        for (String file : new String[] {"config.yml", "language.yml", "promotions.yml"}) {
            assertTrue(new File(folder, "DravoNex/" + file).isFile(), file);
        }
        assertTrue(run("/ad video " + LINK).contains("This command can only be used by players!"));
        assertTrue(run("/mediareload").contains(said("reload-success")));
    }

    @Test
    void promotionIsRecordedBroadcastHeardAndPostedToDiscord() throws Exception {
        // Naming Alex makes him join, so the broadcast has a second recipient.
        run("Alex /ad");
        // Nothing is printed yet because the reply waits for the title fetch, but the promotion is
        // already saved.
        assertTrue(run("Steve /ad video " + LINK).isEmpty());
        assertTrue(promotions().contains("dQw4w9WgXcQ"));

        // The queued task messages every online player, plays each the level-up sound and tells
        // Steve he succeeded.
        String shown = runFetchedTask();
        for (String player : new String[] {"Steve", "Alex"}) {
            assertTrue(shown.contains("[to " + player + "] \n████████"), shown);
            assertTrue(shown.contains("[sound to " + player + "] ENTITY_PLAYER_LEVELUP"), shown);
        }
        assertTrue(shown.contains("Speedrun <red>world record</red>"), shown);
        assertTrue(shown.contains("[to Steve] " + said("success").replace("{type}", "video")), shown);

        // The webhook post goes out asynchronously after the task, so this polls for up to 100 ×
        // 50 ms = 5 s.
        for (int i = 0; i < 100 && !out.toString().contains("[webhook"); i++) {
            Thread.sleep(50);
        }
        String posted = out.toString();
        assertTrue(posted.contains("[webhook /webhook/1/token] {\"embeds\":[{\"title\":\"Speedrun <red>world record</red>\""), posted);
        assertTrue(posted.contains("\"url\":\"https://youtube.com/watch?v=dQw4w9WgXcQ\""), posted);
        assertTrue(posted.contains("Steve is promoting a new video!"), posted);
    }

    @Test
    void titleFallsBackWhenYouTubeHasNoSuchVideo() throws Exception {
        // This ID is not in the catalogue, so the endpoint answers 404 and fetchTitle falls back.
        run("Steve /ad video https://youtu.be/notcatalogu");
        String shown = runFetchedTask();
        assertTrue(shown.contains(said("unknown-title")), shown);
        assertTrue(shown.contains(said("success").replace("{type}", "video")), shown);
    }

    @Test
    void adAnswersEachErrorWithItsOwnMessage() {
        assertTrue(run("Steve /ad").contains(said("errors.invalid-usage")));
        assertTrue(run("Steve /ad video").contains(said("errors.invalid-usage")));
        assertTrue(run("Steve /ad video " + LINK + " extra").contains(said("errors.too-many-args")));
        assertTrue(run("Steve /ad music " + LINK).contains(said("errors.invalid-type")));
        assertTrue(run("Steve /ad video https://vimeo.com/dQw4w9WgXcQ").contains(said("errors.invalid-link")));
        assertTrue(run("Steve /ad video https://youtube.com/live/liveStream1")
                .contains(said("errors.wrong-type").replace("{detected}", "livestream")));

        // The first promotion succeeds and starts the cooldown; the same link then reports the
        // duplicate ahead of the cooldown, and a new link reports 300 seconds left.
        run("Steve /ad video " + LINK);
        assertTrue(run("Steve /ad video " + LINK).contains(said("errors.duplicate")));
        assertTrue(run("Steve /ad video https://youtu.be/secondVideo").contains(said("errors.cooldown").replace("{time}", "300")));

        // Ops skip the cooldown, so Alex's second promotion within it prints nothing.
        run("op Alex");
        run("Alex /ad video https://youtu.be/thirdVideo1");
        assertTrue(run("Alex /ad video https://youtu.be/fourthVideo").isEmpty());
    }

    @Test
    void tabCompletesTheTypeOnly() {
        assertTrue(run("tab Steve /ad l").contains("[tab] [livestream]"));
        assertTrue(run("tab Steve /ad ").contains("[tab] [video, livestream]"));
        assertTrue(run("tab Steve /ad video ").contains("[tab] []"));
    }

    @Test
    void mediaReloadIsForAdminsAndRereadsLanguageAndStorage() throws Exception {
        // Steve is not op, and nothing grants him the permission mediareload needs.
        assertTrue(run("Steve /mediareload").contains(said("errors.no-permission")));

        run("Steve /ad video " + LINK);
        Files.writeString(folder.toPath().resolve("DravoNex/promotions.yml"), "promoted-videos: []\n");
        Path language = folder.toPath().resolve("DravoNex/language.yml");
        Files.writeString(language, Files.readString(language).replaceAll("reload-success: .*", "reload-success: Edited"));
        assertTrue(run("/mediareload").contains("[to CONSOLE] Edited"));

        run("op Steve");
        // After the reload the stored list is empty, so the link is no longer a duplicate, and
        // Steve as op skips the cooldown.
        assertTrue(run("Steve /ad video " + LINK).isEmpty());
        assertTrue(promotions().contains("dQw4w9WgXcQ"));
    }

    @Test
    void cooldownHoldsUntilItRunsOut() {
        CooldownManager cooldowns = new CooldownManager();
        UUID held = UUID.randomUUID();
        UUID expired = UUID.randomUUID();
        // A 0-second cooldown ends at the current millisecond, so (0 + 999) / 1000 = 0 and it
        // already counts as expired.
        cooldowns.setCooldown(held, 60);
        cooldowns.setCooldown(expired, 0);

        assertTrue(cooldowns.hasCooldown(held));
        // Even if 1 ms has passed, (59999 + 999) / 1000 still gives 60.
        assertEquals(60, cooldowns.getRemainingCooldown(held));
        assertFalse(cooldowns.hasCooldown(expired));
        assertFalse(cooldowns.hasCooldown(UUID.randomUUID()));
    }
}
