// Stand-in for Minecraft's Commands (not available here): owns the command dispatcher and runs typed commands, with vanilla's /place feature.
package net.minecraft.commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        String[] words = input.trim().split("\\s+");
        try {
            // Only the six-word form with three plain integers reaches this path here; Minecraft's
            // /place feature also takes relative ~ coordinates or no position at all, then using
            // the source's own.
            if (words.length == 6 && words[0].equals("place") && words[1].equals("feature") && source.m_6761_(2))
                return placeFeature(source, new ResourceLocation(words[2]), new BlockPos(Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5])));
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    // The configured feature's JSON names its feature type; the registered feature places itself at the position.
    @SuppressWarnings("unchecked")
    private static int placeFeature(CommandSourceStack source, ResourceLocation id, BlockPos pos) throws CommandSyntaxException {
        JsonObject json;
        try (InputStream in = Commands.class.getClassLoader().getResourceAsStream("data/" + id.m_135827_() + "/worldgen/configured_feature/" + id.m_135815_() + ".json")) {
            if (in == null) throw new CommandSyntaxException("Unknown configured feature: " + id);
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        if (!BuiltInRegistries.FEATURE.containsKey(type)) throw new CommandSyntaxException("Unknown feature: " + type);
        Feature<NoneFeatureConfiguration> feature = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.m_7745_(type);
        ServerLevel level = source.m_81372_();
        // Every feature gets the empty configuration, so the JSON's own settings are ignored,
        // unlike Minecraft, which places the feature with its configured settings.
        if (!feature.m_142674_(new FeaturePlaceContext<>(level, level.f_46441_, pos, NoneFeatureConfiguration.f_67816_))) throw new CommandSyntaxException("Failed to place feature");
        source.m_288197_(() -> Component.m_237113_("Placed feature \"" + id + "\" at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
        return 1;
    }
}
