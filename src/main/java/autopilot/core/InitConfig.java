/*
 * Immutable bundle of what initialization needs: the application, an optional tracker, tags and
 * publisher data, with a builder that fills it. The getters replace a null tag list with an empty
 * list and null publisher data with the default, so callers need no null checks. The tracker stays
 * null when not given, and that tells initialize to build its own.
 */
package autopilot.core;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import net.vallara.autopilot.AutopilotPublisherData;

public final class InitConfig {

    public final Application application;
    public final ActivityTracker tracker;
    public final AutopilotPublisherData publisherData;
    public final List<String> tags;

    public InitConfig(Application application, ActivityTracker tracker, List<String> tags, AutopilotPublisherData dataSource) {
        this.application = application;
        this.tracker = tracker;
        this.tags = tags;
        this.publisherData = dataSource;
    }

    public List<String> getTags() {
        return this.tags != null ? this.tags : Collections.emptyList();
    }

    public Application getApplication() {
        return this.application;
    }

    public AutopilotPublisherData getPublisherData() {
        return this.publisherData == null ? AutopilotPublisherData.DEFAULT : this.publisherData;
    }

    public ActivityTracker getTracker() {
        return this.tracker;
    }

    /**
     * Only application and tags come through the constructor, so tracker and publisherData stay
     * null unless the public fields are set before build.
     */
    public static final class InitConfigBuilder {

        public Application application;
        public ActivityTracker tracker;
        public AutopilotPublisherData publisherData;
        public List<String> tags;

        public InitConfigBuilder(@NonNull Application application, @Nullable List<String> tags) {
            this.application = application;
            this.tags = tags;
        }

        public InitConfig build(){
            return new InitConfig(application, tracker, tags, publisherData);
        }
    }
}
