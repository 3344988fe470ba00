/*
 * Creates and tracks bid tokens for header bidding. createBidToken builds an AdRequest for the
 * placement's format and gathers header-bidding ad units from the placement formats that request
 * collects. If any units are found, it registers a new BidToken in the shared tokens map, starts
 * its expiration, and writes the placement and token id into the caller's payload builder.
 * tokenConfigurations supplies per-format expiration and ad-network lists. removeToken takes a
 * token out of the map and also stops its expiration.
 */
package io.bidmachine;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.protobuf.Any;
import com.explorestack.protobuf.Message;
import com.explorestack.protobuf.adcom.Placement;

import io.bidmachine.protobuf.RequestTokenPayload;
import io.bidmachine.protobuf.TokenConfiguration;
import io.bidmachine.protobuf.headerbidding.HeaderBiddingPlacement;

import banner.BannerRequestBuilder;
import interstitial.InterstitialRequestBuilder;
import logging.ErrorReporter;
import nativead.NativeRequestBuilder;
import rewarded.RewardedRequestBuilder;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BidTokenManager {

    public static final BidMachineTrackingObject trackingObject = new BidMachineTrackingObject();

    /**
     * Per-format token settings. A format with no entry falls back in createBidToken to an
     * expiration of 300 with the protobuf default, an empty ad-network list.
     */
    @NonNull
    public static final ConcurrentHashMap<AdFormat, TokenConfiguration> tokenConfigurations =
            new ConcurrentHashMap<>();
    /**
     * Live tokens keyed by their id. An entry is added once a token is built and leaves through
     * removeToken.
     */
    @NonNull
    public static final ConcurrentHashMap<String, BidToken> tokens = new ConcurrentHashMap<>();

    /**
     * Fills requestBuilder with a header-bidding placement and the token id. It returns without
     * touching the builder when the format is unsupported, building yields null, or no ad units
     * are found. Any exception removes the token created by this call, if one was created.
     */
    public static void createBidToken(
            @NonNull Context context,
            @NonNull RequestTokenPayload.Builder requestBuilder,
            @NonNull AdPlacementConfig adPlacementConfig) {
        // Declared outside the try so the catch can tell whether this call had already created a
        // token.
        BidToken bidToken = null;
        try {
            // Init AdRequest
            AdRequest adRequest;
            AdFormat adFormat = adPlacementConfig.getAdFormat();
            final AdRequest.AdRequestBuilderImpl adRequestBuilder;
            // Only the four known format subclasses get a builder. Any other format, or a null
            // one, leaves adRequestBuilder null, and the method returns before registering
            // networks.
            if (adFormat instanceof AdFormat.Banner) {
                adRequestBuilder = new BannerRequestBuilder(adPlacementConfig);
            } else if (adFormat instanceof AdFormat.Interstitial) {
                adRequestBuilder = new InterstitialRequestBuilder(adPlacementConfig);
            } else if (adFormat instanceof AdFormat.Rewarded) {
                adRequestBuilder = new RewardedRequestBuilder(adPlacementConfig);
            } else if (adFormat instanceof AdFormat.Native) {
                adRequestBuilder = new NativeRequestBuilder(adPlacementConfig);
            } else {
                adRequestBuilder = null;
            }
            adRequest = (adRequestBuilder == null) ? null : adRequestBuilder.build();
            if (adRequest == null) return;

            NetworkRegistry.registerAndInitializeCoreNetworks(context);

            AdFormat tokenAdFormat = adPlacementConfig.getAdFormat();
            // The null check matters because ConcurrentHashMap.get throws on a null key.
            TokenConfiguration tokenConfiguration =
                    (tokenAdFormat == null) ? null : tokenConfigurations.get(tokenAdFormat);
            if (tokenConfiguration == null) {
                tokenConfiguration = TokenConfiguration.newBuilder().setExpirationTime(300).build();
            }
            final HeaderBiddingPlacement.Builder headerBiddingPlacementBuilder =
                    HeaderBiddingPlacement.newBuilder();
            // Each collected builder is checked in turn. Display and video builders add the
            // HeaderBiddingPlacement ad units packed in their proto extensions, and other builder
            // types add nothing.
            for (Message.Builder formatBuilder : (List<Message.Builder>) adRequest.collectPlacementFormats(
                    context,
                    tokenConfiguration.getAdNetworksList(),
                    null)) {
                if (formatBuilder instanceof Placement.DisplayPlacement.Builder) {
                    final Placement.DisplayPlacement.Builder displayPlacementBuilder =
                            (Placement.DisplayPlacement.Builder) formatBuilder;
                    addHeaderBiddingAdUnits(headerBiddingPlacementBuilder, displayPlacementBuilder.getExtProtoList());
                } else if (formatBuilder instanceof Placement.VideoPlacement.Builder) {
                    final Placement.VideoPlacement.Builder videoPlacementBuilder =
                            (Placement.VideoPlacement.Builder) formatBuilder;
                    addHeaderBiddingAdUnits(headerBiddingPlacementBuilder, videoPlacementBuilder.getExtProtoList());
                }
            }
            // No ad units means no token: the tokens map and the caller's builder stay untouched.
            if (headerBiddingPlacementBuilder.getAdUnitsList().isEmpty()) return;

            bidToken = new BidToken(
                    adRequest,
                    tokenConfiguration.getExpirationTime(),
                    new com.moloco.sdk.internal.services.usertracker.a_2(25));
            // If any step after this put throws, the catch below takes this token out again
            // through removeToken, which also stops its expiration.
            tokens.put(bidToken.getId(), bidToken);
            bidToken.startExpiration();

            // The payload's token hash value is the same id used as the key in tokens, so that
            // value finds this token in the map.
            requestBuilder.getPlacementBuilder().setHbPlacement(headerBiddingPlacementBuilder);
            requestBuilder.setTokenHashValue(bidToken.getId());
            ErrorReporter.log("BidTokenManager", new BidTokenLogMessage(bidToken, 0));
        } catch (Throwable t) {
            // Removes only the token created by this call.
            if (bidToken != null) {
                removeToken(bidToken.getId());
            }
        }
    }

    /**
     * Appends the ad units from each Any that unpacks as a HeaderBiddingPlacement, with no
     * deduplication. For example, two entries with 2 units each add 4 units. An entry of another
     * type makes unpack throw, and it is skipped alone, so the remaining entries are still merged.
     */
    public static void addHeaderBiddingAdUnits(@NonNull HeaderBiddingPlacement.Builder headerBiddingPlacementBuilder,
                                               @NonNull List<Any> any) {
        for (Any protoListAny : any) {
            try {
                final HeaderBiddingPlacement headerBiddingPlacement =
                        protoListAny.unpack(HeaderBiddingPlacement.class);
                headerBiddingPlacementBuilder.addAllAdUnits(headerBiddingPlacement.getAdUnitsList());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns the removed token, or null when the id is unknown. Expiration is stopped only for a
     * token that was present, so a second call with the same id returns null and does nothing.
     */
    @Nullable
    public static BidToken removeToken(@NonNull String tokenId) {
        final BidToken token = tokens.remove(tokenId);
        if (token != null) {
            token.stopExpiration();
        }
        return token;
    }
}
