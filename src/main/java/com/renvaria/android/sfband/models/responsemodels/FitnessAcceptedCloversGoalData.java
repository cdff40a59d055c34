/*
 * Nested DataBean, BuddiesGoalsBean, GoalsBean and BuddyBean types declare no fields, so
 * deserialized instances of them stay empty.
 */
package com.renvaria.android.sfband.models.responsemodels;

import java.io.Serializable;

public class FitnessAcceptedCloversGoalData implements Serializable
{

    public static class DataBean implements Serializable {

        public static class BuddiesGoalsBean implements Serializable {

            public static class GoalsBean implements Serializable {


            }

            public static class BuddyBean implements Serializable {


            }
        }
    }
}
