/*
 * Maps protobuf rendering messages into the render model used by the ad views. toViewComponent is
 * the entry point: it converts the component type, folds layout constraints into one Padding,
 * builds an Appearance, collects animations through toAnimationMap, then measurers,
 * broken-creative detector settings and injected scripts, and assembles a MediaRequest. The other
 * mappers nest: toBackground calls toColor and toImage, toColor calls toGradient, and toImage and
 * toViewComponent share toResource. Problems go to ErrorReporter with numeric codes or message
 * objects, and the affected piece becomes null or a default instead of throwing; a protobuf
 * default instance counts as absent.
 */
package app.rendering;

import androidx.media2.player.p_2;

import com.explorestack.protobuf.ProtocolStringList;

import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.rendering.RenderingFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.container.CodecAdapterFactory;
import ads.container.XmlSource;

import ads.render.Alignment;
import ads.render.AnalysisType;
import ads.render.Appearance;
import ads.render.AnimationDirection;
import ads.render.BackgroundFill;
import ads.render.BrokenCreativeDetectorConfig;
import ads.render.CodeSource;
import ads.render.ComponentType;
import ads.render.CreativeValidity;
import ads.render.Easing;
import ads.render.FontStyle;
import ads.render.GradientType;
import ads.render.ImagePlaceholder;
import ads.render.ImageSource;
import ads.render.InjectedScript;
import ads.render.Keyframe;
import ads.render.ListSource;
import ads.render.MarkupEvent;
import ads.render.MediaRequest;
import ads.render.MutableRect;
import ads.render.NamedProperties;
import ads.render.Padding;
import ads.render.PlayerSource;
import ads.render.Position2;
import ads.render.ReferenceSource;
import ads.render.ResourceHolder;
import ads.render.Side;
import ads.render.SlideDirection;
import ads.render.Source;
import ads.render.StringSource;
import ads.render.TextResource;
import ads.render.TextSource;
import ads.render.Transition;

import app.dispatch4.TaskDispatcher;
import app.events.Adapter;
import app.support.AppHelpers;

import constraints.AnchorConverter;

import errors.ErrorCode;

import holders.AsyncTrigger;

import layout.LayoutConstraint;

import logging.ErrorReporter;

import numbers.MathUtils;

import ads.render.ResourceSource;

import util.KeyedEnum;
import util.UriUtils;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * All members are static, so the class holds no state and the mappers can be called in any order.
 */
public abstract class RenderingMapper extends AppHelpers {
    /**
     * Returns null when the component is missing, equals the default instance or has a type
     * outside the six handled; otherwise every remaining field is mapped, missing parts become
     * defaults or nulls, and decoderFactory is handed to the MediaRequest unchanged.
     */
    public static MediaRequest toViewComponent(Rendering.Phase.ViewComponent source, CodecAdapterFactory decoderFactory) {
        // Protobuf getters hand back the shared default instance for unset message fields, so an
        // identity check against it treats an unset component the same as null.
        if (source == null || source == Rendering.Phase.ViewComponent.getDefaultInstance()) return null;

        Rendering.Phase.ViewComponent.ViewComponentType type = source.getType();
        ComponentType componentType = null;
        if (type != null) {
            switch (type) {
                case VIEW_COMPONENT_TYPE_MRAID:
                    componentType = ComponentType.Mraid;
                    break;
                case VIEW_COMPONENT_TYPE_VIDEO:
                    componentType = ComponentType.Video;
                    break;
                case VIEW_COMPONENT_TYPE_IMAGE:
                    componentType = ComponentType.Image;
                    break;
                case VIEW_COMPONENT_TYPE_LABEL:
                    componentType = ComponentType.Label;
                    break;
                case VIEW_COMPONENT_TYPE_COUNTDOWN:
                    componentType = ComponentType.Countdown;
                    break;
                case VIEW_COMPONENT_TYPE_PROGRESS:
                    componentType = ComponentType.Progress;
                    break;
                // Unrecognized types are reported with variant 0 and leave componentType null,
                // which ends mapping just below.
                default:
                    ErrorReporter.report(new CallbackAdapter(type, 0));
                    break;
            }
        }
        // Stopping here means no layout, appearance or script work is done for an unmapped type.
        if (componentType == null) return null;

        String text = source.getText();
        // Protobuf strings are never null, so an empty text is turned into null to mark it as
        // unset; the other string fields below keep empty strings as they are.
        String src = text.length() > 0 ? text : null;
        String id = source.getName();
        // toResource returns null for a missing resource or one with no recognised content, and
        // that null is passed on.
        ResourceSource resource = toResource(source.getResource());
        String secondary = source.getSource();
        String fallback = source.getPlaceholder();
        Rendering.Phase.ViewComponent.Layout layout = source.getLayout();
        Padding padding;
        // A missing layout yields an all-zero Padding with no anchor constraints.
        if (layout == null) {
            padding = new Padding(0.0F, 0.0F, 0.0F, 0.0F, null, null, null, null, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        } else {
            // These sixteen locals mirror the Padding constructor slots; each constraint from the
            // list overwrites the slot picked by its source anchor, so when two constraints share
            // an anchor the later one wins.
            float constraint2 = 0.0F;
            float customContainer = 0.0F;
            float constraint = 0.0F;
            float secondMultiplier = 0.0F;
            LayoutConstraint layoutConstraint = null;
            LayoutConstraint selectOuter = null;
            LayoutConstraint undefinedValue = null;
            LayoutConstraint loading = null;
            LayoutConstraint width = null;
            LayoutConstraint height = null;
            float left = 0.0F;
            float right = 0.0F;
            float bottom = 0.0F;
            float top = 0.0F;
            float errorLayout = 0.0F;
            float loadingLayout = 0.0F;
            for (Rendering.Phase.ViewComponent.Layout.Constraint constraint3 : layout.getConstraintsList()) {
                Rendering.Phase.ViewComponent.Layout.Constraint.Anchor anchor = constraint3.getSourceAnchor();
                Rendering.Phase.ViewComponent.Layout.Constraint.Anchor anchor2 = constraint3.getTargetAnchor();
                String target = constraint3.getTarget();
                float value = (float) constraint3.getValue();
                // Source anchors are dispatched through the generated enum switch table
                switch (anchor == null ? -1 : WhenMappings.$EnumSwitchMapping$0[anchor.ordinal()]) {
                    // Slots 1 and 2 keep a multiplier and a value but ignore the target and its
                    // anchor.
                    case 1:
                        constraint = (float) constraint3.getMultiplier();
                        constraint2 = value;
                        continue;
                    case 2:
                        secondMultiplier = (float) constraint3.getMultiplier();
                        customContainer = value;
                        continue;
                    case 3: {
                        // A zero result from AnchorConverter.bitmapByteSize means no usable target
                        // anchor: the slot's earlier LayoutConstraint, if any, is kept while the
                        // value is still replaced. For example, two constraints in slot 3, the
                        // first with a valid target anchor and the second converting to 0, leave
                        // the first LayoutConstraint paired with the second value.
                        int constraint4 = AnchorConverter.bitmapByteSize(anchor2);
                        if (constraint4 != 0) {
                            layoutConstraint = new LayoutConstraint(constraint4, target, 1);
                        }
                        left = value;
                        continue;
                    }
                    case 4: {
                        int constraint4 = AnchorConverter.bitmapByteSize(anchor2);
                        if (constraint4 != 0) {
                            selectOuter = new LayoutConstraint(constraint4, target, 1);
                        }
                        right = value;
                        continue;
                    }
                    case 5: {
                        int constraint4 = AnchorConverter.bitmapByteSize(anchor2);
                        if (constraint4 != 0) {
                            undefinedValue = new LayoutConstraint(constraint4, target, 1);
                        }
                        bottom = value;
                        continue;
                    }
                    case 6: {
                        int constraint4 = AnchorConverter.bitmapByteSize(anchor2);
                        if (constraint4 != 0) {
                            loading = new LayoutConstraint(constraint4, target, 1);
                        }
                        top = value;
                        continue;
                    }
                    case 7: {
                        int constraint4 = AnchorConverter.bitmapByteSize(anchor2);
                        if (constraint4 != 0) {
                            width = new LayoutConstraint(constraint4, target, 1);
                        }
                        errorLayout = value;
                        continue;
                    }
                    case 8: {
                        int constraint4 = AnchorConverter.bitmapByteSize(anchor2);
                        if (constraint4 != 0) {
                            height = new LayoutConstraint(constraint4, target, 1);
                        }
                        loadingLayout = value;
                        continue;
                    }
                    // A null anchor maps to -1 and lands here too; the constraint is reported with
                    // variant 0 and skipped, so the remaining constraints are still applied.
                    default:
                        ErrorReporter.report(new UnsupportedAnchorMessage(anchor, 0));
                        continue;
                }
            }
            // Argument order matters: the first four floats are slot 1 value, slot 2 value, slot 1
            // multiplier, slot 2 multiplier, followed by the six LayoutConstraints and then the
            // six values of slots 3 to 8 in the same order.
            padding = new Padding(constraint2, customContainer, constraint, secondMultiplier, layoutConstraint, selectOuter, undefinedValue, loading, width, height, left, right, bottom, top, errorLayout, loadingLayout);
        }

        Rendering.Phase.ViewComponent.Appearance appearance = source.getAppearance();
        Appearance viewAppearance;
        // Only a set, non-default appearance is read field by field; otherwise the two-argument
        // Appearance constructor supplies the fallback.
        if (appearance != null && appearance != Rendering.Phase.ViewComponent.Appearance.getDefaultInstance()) {
            Keyframe background = toBackground(appearance.getBackground());
            // parseColor results are passed through even when null, so an unparsable color leaves
            // that property unset rather than failing the appearance.
            Integer color = UriUtils.parseColor(appearance.getBackgroundColor());
            Boolean visible = appearance.getVisible();
            Boolean clickable = appearance.getClickable();
            Float opacity = (float) appearance.getOpacity();
            Float fontSize = (float) appearance.getFontSize();
            String fontStyle = appearance.getFontStyle();
            // findEnum yields null when no entry matches the text, and a null font style is kept
            // as is.
            FontStyle fontStyleValue = (FontStyle) UriUtils.findEnum((KeyedEnum[]) FontStyle.values(), fontStyle);
            Boolean outlined = appearance.getOutlined();
            Float strokeWidth = (float) appearance.getStrokeWidth();
            Integer strokeColor = UriUtils.parseColor(appearance.getStrokeColor());
            Integer fillColor = UriUtils.parseColor(appearance.getFillColor());
            Integer shadowColor = UriUtils.parseColor(appearance.getShadowColor());
            String paddingText = appearance.getPadding();
            List paddingParts = paddingText != null ? StringsKt.R(paddingText, new String[]{","}, 0, 6) : null;
            MutableRect mutableRect;
            // paddingText and a comma separator go through StringsKt.R; a rect is built only when
            // that gives at least four parts, and parts after the fourth are unused.
            if (paddingParts != null && paddingParts.size() >= 4) {
                try {
                    // Each part passes through StringsKt.e0 before Float.parseFloat; a part that
                    // is not a number, such as x, makes parseFloat throw.
                    float floatValue = Float.parseFloat(StringsKt.e0((String) paddingParts.get(0)).toString());
                    float floatValue2 = Float.parseFloat(StringsKt.e0((String) paddingParts.get(1)).toString());
                    float floatValue3 = Float.parseFloat(StringsKt.e0((String) paddingParts.get(2)).toString());
                    float floatValue4 = Float.parseFloat(StringsKt.e0((String) paddingParts.get(3)).toString());
                    mutableRect = new MutableRect(floatValue, floatValue2, floatValue3, floatValue4);
                } catch (Exception parallax) {
                    mutableRect = null;
                }
            } else {
                mutableRect = null;
            }
            Float counter = (float) appearance.getCornerRadius();
            Integer textNumberOfLines = appearance.getTextNumberOfLines();
            Float textLineSpacing = (float) appearance.getTextLineSpacing();
            Alignment textAlignment = (Alignment) UriUtils.findEnum((KeyedEnum[]) Alignment.values(), appearance.getTextAlignment());
            // Unlike font style, an unknown or empty alignment defaults to Center.
            if (textAlignment == null) {
                textAlignment = Alignment.Center;
            }
            viewAppearance = new Appearance(background, color, visible, clickable, opacity, fontSize, fontStyleValue, outlined, strokeWidth, strokeColor, fillColor, shadowColor, mutableRect, counter, textNumberOfLines, textLineSpacing, textAlignment);
        } else {
            viewAppearance = new Appearance(131071, null);
        }

        Map<String, String> customProperties = source.getCustomParamsMap();

        // Animations are read from the raw appearance even when it was default; a default instance
        // has an empty list, giving an empty map rather than null.
        HashMap animations = toAnimationMap(source.getAppearance().getAnimationsList());

        List<Rendering.Phase.ViewComponent.Measurer> measurersList = source.getMeasurersList();
        ArrayList<NamedProperties> measurers;
        // An empty measurer list becomes null, whereas an empty script list below becomes an empty
        // ArrayList.
        if (measurersList != null && !measurersList.isEmpty()) {
            // collectionSizeOrDefault presizes the list to the source size.
            measurers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(measurersList, 10));
            for (Rendering.Phase.ViewComponent.Measurer measurer : measurersList) {
                String measurerName = measurer.getName();
                Map<String, String> parametersMap = measurer.getParametersMap();
                measurers.add(new NamedProperties(measurerName, parametersMap));
            }
        } else {
            measurers = null;
        }

        List<RenderingFeature> featuresList = source.getFeaturesList();
        BrokenCreativeDetectorConfig brokenDetectorConfig;
        // Later features carrying a detector are never read.
        if (!featuresList.isEmpty()) {
            // First feature that carries a configured broken-creative detector
            RenderingFeature detectorFeature = null;
            for (RenderingFeature feature : featuresList) {
                if (feature.hasBrokenCreativeDetector() && feature.getBrokenCreativeDetector().hasConfiguration()) {
                    detectorFeature = feature;
                    break;
                }
            }
            RenderingFeature.BrokenCreativeDetector brokenCreativeDetector;
            RenderingFeature.BrokenCreativeDetector.Configuration configuration;
            if (detectorFeature != null && (brokenCreativeDetector = detectorFeature.getBrokenCreativeDetector()) != null) {
                configuration = brokenCreativeDetector.getConfiguration();
            } else {
                configuration = null;
            }
            // Reaching here with null means no feature carried a configured detector, which is not
            // reported.
            if (configuration != null) {
                List<RenderingFeature.BrokenCreativeDetector.Algorithm> algorithmsList = configuration.getAlgorithmsList();
                List<Position2> reference = new ArrayList<>();
                // Algorithms whose name matches no AnalysisType are dropped rather than failing
                // the whole configuration.
                for (RenderingFeature.BrokenCreativeDetector.Algorithm algorithm2 : algorithmsList) {
                    String algorithmName = algorithm2.getName();
                    AnalysisType analysisType = (AnalysisType) UriUtils.findEnum((KeyedEnum[]) AnalysisType.values(), algorithmName);
                    Position2 position2 = analysisType == null ? null : new Position2(analysisType, (float) algorithm2.getThreshold(), (float) algorithm2.getWeight());
                    if (position2 != null) {
                        reference.add(position2);
                    }
                }
                // Partial loss is reported with code 20 but still builds the config; losing all of
                // them, or having none, reports code 19 and disables the detector. For example,
                // three algorithms with one unknown name give two Position2 entries, a code 20
                // report and a config.
                if (!reference.isEmpty()) {
                    if (reference.size() != algorithmsList.size()) {
                        ErrorReporter.report(new ErrorCode(20));
                    }
                    // The timeout is cast to long and passed on with no unit conversion.
                    long millis = (long) configuration.getTimeout();
                    double downscaleFactor = configuration.getDownscaleFactor();
                    boolean errorOnly = configuration.getErrorOnly();
                    boolean allowDuplicate = configuration.getAllowDuplicate();
                    String stopAfter = configuration.getStopAfter();
                    // An unknown or empty stop-after value falls back to AnyCreative.
                    CreativeValidity validity = (CreativeValidity) UriUtils.findEnum((KeyedEnum[]) CreativeValidity.values(), stopAfter);
                    double weightThreshold = configuration.getWeightThreshold();
                    brokenDetectorConfig = new BrokenCreativeDetectorConfig(millis, downscaleFactor, errorOnly, allowDuplicate, validity == null ? CreativeValidity.AnyCreative : validity, weightThreshold, reference);
                } else {
                    ErrorReporter.report(new ErrorCode(19));
                    brokenDetectorConfig = null;
                }
            } else {
                brokenDetectorConfig = null;
            }
        } else {
            brokenDetectorConfig = null;
        }

        List<Rendering.Phase.ViewComponent.ScriptConfig> scriptsList = source.getScriptsList();
        // The script list is never null: with no scripts it is an empty ArrayList.
        ArrayList<InjectedScript> scripts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(scriptsList, 10));
        for (Rendering.Phase.ViewComponent.ScriptConfig scriptConfig : scriptsList) {
            String scriptId = scriptConfig.getScriptId();
            int priority = scriptConfig.getPriority();
            String content = scriptConfig.getSource();
            boolean mainFrame = scriptConfig.getForMainFrameOnly();
            Rendering.Phase.ViewComponent.ScriptConfig.InjectTiming timing = scriptConfig.getInjectTiming();
            // A null timing maps to -1; table entry 1 gives DocumentStart, 2 gives DocumentEnd,
            // and anything else gives a null event, yet the script is still added.
            int timingIndex = timing == null ? -1 : WhenMappings.$EnumSwitchMapping$4[timing.ordinal()];
            MarkupEvent markupEvent = timingIndex == 1 ? MarkupEvent.DocumentStart : timingIndex == 2 ? MarkupEvent.DocumentEnd : null;
            scripts.add(new InjectedScript(scriptId, priority, markupEvent, mainFrame, content));
        }
        // src here is the non-empty text or null, while secondary and fallback are the raw source
        // and placeholder strings.
        return new MediaRequest(componentType, id, resource, secondary, fallback, src, padding, viewAppearance, customProperties, animations, decoderFactory, measurers, brokenDetectorConfig, scripts);
    }

    /**
     * Takes a raw list of AdaptiveAnimation and keys transitions by AnimationDirection, so a later
     * animation for the same event replaces an earlier one. Events that match no direction and
     * styles with neither fade nor slide are skipped silently; when both are set, fade is checked
     * first and wins. The map is never null.
     */
    public static HashMap toAnimationMap(List animations) {
        HashMap<AnimationDirection, Transition> map = new HashMap<>();
        for (Rendering.AdaptiveAnimation animation : (List<Rendering.AdaptiveAnimation>) animations) {
            String event = animation.getEvent();
            AnimationDirection animationDirection = (AnimationDirection) UriUtils.findEnum((KeyedEnum[]) AnimationDirection.values(), event);
            if (animationDirection == null) continue;

            Rendering.AdaptiveAnimation.Style style = animation.getStyle();
            Transition transition;
            if (style.hasFade()) {
                Rendering.AdaptiveAnimation.FadeAnimationOption fade = style.getFade();
                Rendering.AdaptiveAnimation.Timing timing = fade.getTiming();
                String function = timing.getFunction();
                Easing easing = (Easing) UriUtils.findEnum((KeyedEnum[]) Easing.values(), function);
                // Duration is scaled by 1000 and rounded, so 0.25 becomes 250 and 0.0004 becomes
                // 0.
                long time = MathUtils.roundToLong(timing.getDuration() * 1000);
                // Kind 1 carries no side; the easing may be null when the function name is
                // unknown.
                transition = new Transition(animationDirection, 1, easing, time, null);
            } else {
                if (!style.hasSlide()) continue;
                Rendering.AdaptiveAnimation.SlideAnimationOption slide = style.getSlide();
                Rendering.AdaptiveAnimation.Timing timing = slide.getTiming();
                String function = timing.getFunction();
                Easing easing = (Easing) UriUtils.findEnum((KeyedEnum[]) Easing.values(), function);
                long time = MathUtils.roundToLong(timing.getDuration() * 1000);
                Side side = (Side) UriUtils.findEnum((KeyedEnum[]) Side.values(), slide.getDirection());
                // Kind 2 adds the slide side, which is null when the direction text matches no
                // Side.
                transition = new Transition(animationDirection, 2, easing, time, side);
            }
            map.put(animationDirection, transition);
        }
        return map;
    }

    /**
     * Returns null only for a missing or default background. Otherwise a Keyframe is always built
     * with the opacity, even when the fill fails and is reported as null; color is tried before
     * image, and a placeholder, if present, is resolved by name, then color, then image.
     */
    public static Keyframe toBackground(Rendering.Background background) {
        if (background == null || background == Rendering.Background.getDefaultInstance()) return null;

        BackgroundFill background2;
        if (background.hasColor()) {
            Adapter color = toColor(background.getColor());
            if (color != null) {
                background2 = new ReferenceSource(color);
            } else {
                ErrorReporter.report(new ErrorCode(13));
                background2 = null;
            }
        } else if (background.hasImage()) {
            p_2 spec = toImage(background.getImage());
            if (spec != null) {
                background2 = new PlayerSource(spec);
            } else {
                ErrorReporter.report(new ErrorCode(15));
                background2 = null;
            }
        } else {
            ErrorReporter.report(new ErrorCode(16));
            background2 = null;
        }
        float percentage = (float) background.getOpacity();
        Rendering.Placeholder placeholder = background.getPlaceholder();

        AsyncTrigger placeholder2 = null;
        // Without a placeholder the keyframe carries a null trigger and no error is reported.
        if (placeholder == null || placeholder == Rendering.Placeholder.getDefaultInstance())
            return new Keyframe(percentage, background2, placeholder2);

        Object resource = null;
        // Name wins over color and image; each failed branch reports its own code and leaves
        // resource null.
        if (placeholder.hasName()) {
            resource = new TextResource(placeholder.getName());
        } else if (placeholder.hasColor()) {
            Adapter color = toColor(placeholder.getColor());
            if (color != null) {
                resource = new ResourceHolder(color);
            } else {
                ErrorReporter.report(new ErrorCode(21));
            }
        } else if (placeholder.hasImage()) {
            p_2 spec = toImage(placeholder.getImage());
            if (spec != null) {
                resource = new ImagePlaceholder(spec);
            } else {
                ErrorReporter.report(new ErrorCode(5));
            }
        } else {
            ErrorReporter.report(new ErrorCode(6));
        }

        // The trigger is only created for a resolved placeholder, so failures yield a Keyframe
        // without one.
        if (resource != null) {
            placeholder2 = new AsyncTrigger(resource);
        }
        return new Keyframe(percentage, background2, placeholder2);
    }

    /**
     * Tries context color, context gradient, plain color, then gradient, taking the first one set.
     * The boolean in the Adapter is true for the context variants and false for the plain ones.
     * Every failure, including no variant set, reports a code and returns null. For example, a set
     * plain color whose text does not parse reports code 9 and returns null.
     */
    public static Adapter toColor(Rendering.Color source) {
        if (source == null || source == Rendering.Color.getDefaultInstance()) return null;

        Pair result;
        if (source.hasContextColor()) {
            Integer color = UriUtils.parseColor(source.getContextColor());
            if (color == null) {
                ErrorReporter.report(new ErrorCode(7));
                return null;
            } else {
                result = TuplesKt.to(new CodeSource(color), Boolean.TRUE);
            }
        } else if (source.hasContextGradient()) {
            TaskDispatcher gradient = toGradient(source.getContextGradient());
            if (gradient == null) {
                ErrorReporter.report(new ErrorCode(8));
                return null;
            } else {
                result = TuplesKt.to(new ImageSource(gradient), Boolean.TRUE);
            }
        } else if (source.hasColor()) {
            Integer color = UriUtils.parseColor(source.getColor());
            if (color == null) {
                ErrorReporter.report(new ErrorCode(9));
                return null;
            } else {
                result = TuplesKt.to(new CodeSource(color), Boolean.FALSE);
            }
        } else if (source.hasGradient()) {
            TaskDispatcher gradient2 = toGradient(source.getGradient());
            if (gradient2 == null) {
                ErrorReporter.report(new ErrorCode(10));
                return null;
            } else {
                result = TuplesKt.to(new ImageSource(gradient2), Boolean.FALSE);
            }
        } else {
            // With no variant set the pair holds a null source, which the null check below turns
            // into a null result.
            ErrorReporter.report(new ErrorCode(11));

            result = TuplesKt.to(null, Boolean.FALSE);
        }
        Source component1 = (Source) result.getFirst();
        boolean component2 = (Boolean) result.getSecond();

        if (component1 == null) {
            return null;
        }
        return new Adapter(component1, component2);
    }

    /**
     * Both type and direction must match known enum entries or the gradient is rejected, each
     * reported with its raw text and variant 4 or 5. Color entries that fail to parse are dropped:
     * none left reports code 12 and returns null, some dropped reports code 14 but keeps the rest.
     * For example, three colors with one unparsable yield a two-color gradient and a code 14
     * report.
     */
    public static TaskDispatcher toGradient(Rendering.Color.Gradient gradient) {
        if (gradient == null || gradient == Rendering.Color.Gradient.getDefaultInstance()) return null;

        String string = gradient.getType();
        GradientType gradientType = (GradientType) UriUtils.findEnum((KeyedEnum[]) GradientType.values(), string);
        if (gradientType == null) {
            ErrorReporter.report(new com.google.firebase.messaging.j(string, 4));
            return null;
        }
        String string2 = gradient.getDirection();
        SlideDirection slideDirection = (SlideDirection) UriUtils.findEnum((KeyedEnum[]) SlideDirection.values(), string2);

        if (slideDirection == null) {
            ErrorReporter.report(new com.google.firebase.messaging.j(string2, 5));
            return null;
        }
        ProtocolStringList colorsList = gradient.getColorsList();
        List<Integer> reference = new ArrayList<>();
        for (Object string4 : colorsList) {
            Integer color = UriUtils.parseColor((String) string4);
            if (color == null) continue;
            reference.add(color);
        }
        if (reference.isEmpty()) {
            ErrorReporter.report(new ErrorCode(12));
            return null;
        }
        if (reference.size() != colorsList.size()) {
            ErrorReporter.report(new ErrorCode(14));
        }
        return new TaskDispatcher(gradientType, slideDirection, reference);
    }

    /**
     * Returns null without a report when the image or its resource is missing; scale types map to
     * 1 through 4.
     */
    public static p_2 toImage(Rendering.Image image) {
        if (image == null || image == Rendering.Image.getDefaultInstance()) return null;

        ResourceSource source = toResource(image.getResource());
        if (source == null) {
            return null;
        }
        Rendering.Image.ScaleType scaleType = image.getScale();
        int scale = 0;
        if (scaleType != null) {
            switch (scaleType) {
                case SCALE_TYPE_NONE:
                    scale = 1;
                    break;
                case SCALE_TYPE_TO_FILL:
                    scale = 2;
                    break;
                case SCALE_TYPE_ASPECT_FILL:
                    scale = 3;
                    break;
                case SCALE_TYPE_ASPECT_FIT:
                    scale = 4;
                    break;
                // Unrecognized scale types are reported with variant 2 before the fallback.
                default:
                    ErrorReporter.report(new CallbackAdapter(scaleType, 2));
                    break;
            }
        }
        // Unknown or missing scale types fall back to 1
        int resource = scale != 0 ? scale : 1;
        return new p_2(resource, source);
    }

    /**
     * Picks the first content set in the order base64, URL list, single URL, payload; a payload
     * must hold HTML or XML. An absent or default resource returns null silently, while a set
     * resource with no usable content reports code 17 or 18 and also returns null.
     */
    public static ResourceSource toResource(Rendering.Resource resource) {
        if (resource != null && resource != Rendering.Resource.getDefaultInstance()) {
            Object source;
            if (resource.hasBase64()) {
                source = new StringSource(resource.getBase64());
            } else if (resource.hasUrls()) {
                source = new ListSource(resource.getUrls().getUrlsList());
            } else if (resource.hasUrl()) {
                // A single URL is wrapped in a one-element list, so both URL forms produce the
                // same ListSource shape.
                source = new ListSource(CollectionsKt.listOf(resource.getUrl()));
            } else if (resource.hasPayload()) {
                Rendering.Resource.Payload payload = resource.getPayload();
                if (payload.hasHtml()) {
                    source = new TextSource(payload.getHtml());
                } else if (payload.hasXml()) {
                    source = new XmlSource(payload.getXml());
                } else {
                    ErrorReporter.report(new ErrorCode(17));
                    source = null;
                }
            } else {
                ErrorReporter.report(new ErrorCode(18));
                source = null;
            }
            if (source != null) {
                return new ResourceSource(source, 24);
            }
        }
        return null;
    }

}
