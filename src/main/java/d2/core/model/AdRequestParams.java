/*
 * Immutable request parameter that carries only the placement id of the ad to load.
 */
package d2.core.model;

public class AdRequestParams {
    private final String placementId;

    public AdRequestParams(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
