/*
 * Lists the event names reported by the SDK, pairing each constant with the snake_case string kept
 * in value. Some strings differ from the constant names, such as ImpressionRegistered giving
 * "impression". No custom serializer is declared for this enum.
 */
package com.velsavio.madsandroidsdk.events.models;

public enum EventType
{
    TechInit("tech_init"),
    ConfigRequest("config_request"),
    ConfigResponseSuccess("config_response_success"),
    ConfigResponseTime("config_response_time"),
    ConfigResponseFail("config_response_fail"),
    NoConfig("no_config"),
    ConfigParseLiveOpsFail("config_parse_liveops_fail"),
    ConfigParseCacheSuccess("config_parse_cache_success"),
    ConfigParseCacheFail("config_parse_cache_fail"),
    LoadStart("load_start"),
    LoadSuccess("load_success"),
    LoadFailure("load_failure"),
    ShowSuccess("show_success"),
    ShowFailure("show_failure"),
    ImpressionRegistered("impression"),
    BannerResized("downscaled_banner");

    public final String value;

    EventType(String value) {
        this.value = value;
    }
}
