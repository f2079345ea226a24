/*
 * Re-exposes WorkManager's request builder so that a request class in another module can complete
 * it. The getters forward to members whose JVM names carry the module suffix, which Java can
 * reach. A subclass builder implements self and buildRequest, creating its request from getId,
 * getWorkSpec and getTags, and the base builder reaches both through the two final overrides.
 */
package unnamed;

import androidx.work.ListenableWorker;
import androidx.work.WorkRequest;
import androidx.work.impl.model.WorkSpec;

import java.util.Set;
import java.util.UUID;

/**
 * WorkManager's WorkRequest and its Builder with their module-internal members under public
 * names, as a Kotlin request outside that module can neither call nor override them. The
 * abstract members take names of their own, which Kotlin would otherwise match to the internal ones.
 */
public abstract class OpenWorkRequest extends WorkRequest {

    /**
     * Passes the id, work spec and tags to WorkRequest unchanged.
     */
    protected OpenWorkRequest(UUID id, WorkSpec workSpec, Set<String> tags) {
        super(id, workSpec, tags);
    }

    public abstract static class Builder<B extends Builder<B, W>, W extends WorkRequest> extends WorkRequest.Builder<B, W> {

        public Builder(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }

        public final UUID getId() {
            return getId$work_runtime_release();
        }

        public final WorkSpec getWorkSpec() {
            return getWorkSpec$work_runtime_release();
        }

        public final Set<String> getTags() {
            return getTags$work_runtime_release();
        }

        public final boolean getBackoffCriteriaSet() {
            return getBackoffCriteriaSet$work_runtime_release();
        }

        /** This builder, as its own type. */
        public abstract B self();

        /** Builds the request once the common checks have passed. */
        public abstract W buildRequest();

        /**
         * Final, so subclasses supply self instead of overriding the base hook.
         */
        @Override
        public final B getThisObject$work_runtime_release() {
            return self();
        }

        @Override
        public final W buildInternal$work_runtime_release() {
            return buildRequest();
        }
    }
}
