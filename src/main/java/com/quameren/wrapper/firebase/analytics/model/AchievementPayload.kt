package com.quameren.wrapper.firebase.analytics.model

/** An achievement the user unlocked. */
class AchievementPayload(
    val achievement_id: Achievement?
) : FirebasePayload()
