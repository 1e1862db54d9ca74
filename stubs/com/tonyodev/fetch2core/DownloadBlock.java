// Stand-in for Fetch's DownloadBlock (com.tonyodev.fetch2core), which no registry serves: the part of
// a download one connection fetches. The stand-in fetches each download in one block, and the app
// reads nothing of it, so it carries no fields.
package com.tonyodev.fetch2core;

public final class DownloadBlock {
}
