// Platform SDK stand-in.
package com.dorvono.peppersdk.model.awards;

import java.io.Serializable;
import java.util.List;

public class AwardsResponse implements Serializable {
    private final List<Award> awards;

    public AwardsResponse(List<Award> awards) { this.awards = awards; }
    public List<Award> getAwards() { return awards; }
}
