package com.example.littleGame;

/**
 * Empty package-private class with no members, not an Activity.
 */
class PermissionBaseActivity {
}
