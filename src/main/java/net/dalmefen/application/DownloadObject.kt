package net.dalmefen.application

/**
 * An app being downloaded or installed, kept in LoginManager.Shared.dObject.
 */
class DownloadObject
